/*
 * Declares an interface extending MessageLiteOrBuilder that adds no members.
 */
package app.control.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public  interface UInt32MessageOrBuilder extends
    MessageLiteOrBuilder {
}
