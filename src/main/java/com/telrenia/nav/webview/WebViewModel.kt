package com.telrenia.nav.webview

import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session

class WebViewModel : ViewModel() {
    val session: Session = PTCore.instance.getSession()
}
