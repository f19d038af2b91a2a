/*
 * Marker interface with no methods; RequiredValidator implements it.
 */
package com.telrenia.module.formmodule.form;

public interface Validator {}
