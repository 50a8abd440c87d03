package com.norvefen.app.hlmt360.Utils;

/**
 * Small callback interfaces shared by the screens and AppUtils.
 */
public class Callbacks {

    /**
     * Run when the user taps a link made by AppUtils.makeLinkClickable.
     */
    public interface ClickAction {
        void onClick();
    }
}
