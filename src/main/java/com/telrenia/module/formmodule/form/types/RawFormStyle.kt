package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button
import com.telrenia.module.ptcore.api.types.raw.DateSelection
import com.telrenia.module.ptcore.api.types.raw.DropdownSelection
import com.telrenia.module.ptcore.api.types.raw.Label
import com.telrenia.module.ptcore.api.types.raw.MultiSelection
import com.telrenia.module.ptcore.api.types.raw.ScalarSelection
import com.telrenia.module.ptcore.api.types.raw.TextInput

/** The form style template as it is stored (JSON, UpperCamelCase keys). */
data class RawFormStyle(
    val background: Asset? = null,
    val title: Label? = null,
    val button: Button? = null,
    val textInput: TextInput? = null,
    val dateSelection: DateSelection? = null,
    val dropdownSelection: DropdownSelection? = null,
    val multiSelection: MultiSelection? = null,
    val scalarSelection: ScalarSelection? = null,
    val label: Label? = null
)
