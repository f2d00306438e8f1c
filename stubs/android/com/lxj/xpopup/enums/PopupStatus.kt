// Small stand-in for the XPopup library: the popup's show/dismiss state.
package com.lxj.xpopup.enums

enum class PopupStatus { Show, Showing, Dismiss, Dismissing }
