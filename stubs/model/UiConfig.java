// Stand-in for UpdateAppUtils' UiConfig: the look of the update dialog.
package model;

public class UiConfig {

    /** The dialog style's name; this stand-in always shows a plain AlertDialog, so it keeps none. */
    public void setUiType(String uiType) {
    }
}
