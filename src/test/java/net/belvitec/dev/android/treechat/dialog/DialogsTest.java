/*
 * Robolectric tests of the app's dialogs, each built on a bare activity, shown, and driven by
 * tapping views found by id. They check the title dialog's texts from both constructors and that
 * it dismisses itself before calling back, the evaluation dialog's button codes, and the loading
 * dialog that BaseActivity shows and dismisses.
 */
package net.belvitec.dev.android.treechat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void titleDialogShowsItsTextsAndClosesBeforeTheChosenCallback() {
        List<String> calls = new ArrayList<>();
        // A one-element array lets the listener, built before any dialog, read whichever dialog
        // sits in the slot when a button fires; the second dialog replaces the first in the same
        // slot.
        CommonTitleDialog[] dialog = new CommonTitleDialog[1];
        CommonTitleDialog.TitleDialogListener listener = new CommonTitleDialog.TitleDialogListener() {
            @Override
            public void onConfirm() {
                // Recording isShowing inside the callback is how the test proves the dialog was
                // dismissed before onConfirm ran.
                calls.add("confirm showing=" + dialog[0].isShowing());
            }

            @Override
            public void onCancel() {
                calls.add("cancel showing=" + dialog[0].isShowing());
            }
        };
        // This constructor is given only the title, so the cancel and confirm labels checked next
        // are its defaults.
        dialog[0] = new CommonTitleDialog(activity, "确定需要删除这条作品吗？", listener);
        dialog[0].show();
        assertEquals("确定需要删除这条作品吗？", text(dialog[0], R.id.tvTitle));
        assertEquals("取消", text(dialog[0], R.id.tvCancle));
        assertEquals("确定", text(dialog[0], R.id.tvConfirm));
        dialog[0].findViewById(R.id.tvConfirm).performClick();

        // The longer constructor takes the title, then the confirm label, then the cancel label,
        // as the asserts on tvConfirm and tvCancle show.
        dialog[0] = new CommonTitleDialog(activity, "t", "去设置", "以后再说", listener);
        dialog[0].show();
        assertEquals("以后再说", text(dialog[0], R.id.tvCancle));
        assertEquals("去设置", text(dialog[0], R.id.tvConfirm));
        dialog[0].findViewById(R.id.tvCancle).performClick();

        assertEquals(List.of("confirm showing=false", "cancel showing=false"), calls);
    }

    @Test
    public void evaluationButtonsReportTheirCodesAndLeaveClosingToTheCaller() {
        List<Integer> codes = new ArrayList<>();
        // codes::add serves as the listener, so every button press appends the integer the dialog
        // reports.
        EvaluationDialog dialog = new EvaluationDialog(activity, codes::add);
        dialog.show();
        dialog.findViewById(R.id.btnGiveFlower).performClick();
        dialog.findViewById(R.id.btnGiveEgg).performClick();
        dialog.findViewById(R.id.btCancle).performClick();
        // 1 and 2 go to the server as the evaluation type (flower, egg); 3 closes the call screen.
        assertEquals(List.of(1, 2, 3), codes);
        // Even after the cancel tap the dialog is still up, so closing it is left to the caller.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void screenLoadingDialogSpinsOnceAndCloses() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen.showDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.animation_view).getAnimation());
        assertFalse(shadowOf(loading).isCancelableOnTouchOutside());
        // A second showDialog must not stack another dialog, which the shown-dialog count of 1
        // checks.
        screen.showDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        screen.dismissDialog();
        assertFalse(loading.isShowing());
    }

    /**
     * Reads a TextView's text by id inside the dialog; the cast fails if the id names another kind
     * of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
