// Stand-in for UpdateAppUtils' UiConfig: the look of the update dialog.
package model;

public class UiConfig {
    private String uiType;

    /** The dialog style's name; this stand-in always shows a plain AlertDialog. */
    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
