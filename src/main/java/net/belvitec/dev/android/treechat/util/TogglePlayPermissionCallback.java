/*
 * Handles the storage permission result for a tap bound by AudioHelper.bindPlayClick, holding that
 * item's view, icons, position and audio name. A denial asks again while a rationale is allowed
 * and otherwise offers the settings page. A grant stops the item if it is the one playing, or else
 * stops any other item and downloads and plays this one, recording its position.
 */
package net.belvitec.dev.android.treechat.util;

import android.widget.ImageView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

final class TogglePlayPermissionCallback implements CheckRequestPermissionsListener { final ImageView imageView;
    final int idleIcon;
    final AudioHelper.PlayStateListener listener;
    final int playingIcon;
    final int position;
    final String url;

    TogglePlayPermissionCallback(ImageView imageView, int idleIcon,
            AudioHelper.PlayStateListener listener, int playingIcon, int position, String url) {
        this.imageView = imageView;
        this.idleIcon = idleIcon;
        this.listener = listener;
        this.playingIcon = playingIcon;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onPermissionDenied(Permission[] permissionResults) {
        Permission result = permissionResults[0];
        if (result != null) {
            if (result.shouldRationale()) {
                AudioHelper.requestTogglePermission(imageView, url, idleIcon, playingIcon, position, listener);
            } else {
                new CommonTitleDialog(imageView.getContext(), "必须要允许存储的权限才可以正常使用此功能,请在设置页开启相关权限",
                        new CommonTitleDialog.TitleDialogListener() {
                            @Override public void onConfirm() {
                                SoulPermission.getInstance().goPermissionSettings();
                            }

                            @Override public void onCancel() {
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onAllPermissionOk(Permission[] permissionResults) {
        OnPlayListener onPlayListener = new ToggleImageListener( this);
        // AudioHelper.player is used without a null check, so this depends on bindPlayClick having
        // created it before the tap; the same position while playing means stop, for example
        // tapping item 2 twice.
        if (AudioHelper.player.isPlaying() && position == AudioHelper.playingPosition){
            AudioHelper.player.stop();
            imageView.setImageResource(idleIcon);
        }else if (AudioHelper.player.isPlaying()){
            AudioHelper.player.stop();
            AudioHelper.player.setOnPlayListener(onPlayListener);
            AudioHelper.playRemote(url);
            AudioHelper.playingPosition = position;
        }else {
            AudioHelper.player.setOnPlayListener(onPlayListener);
            AudioHelper.playRemote(url);
            AudioHelper.playingPosition = position;
        }
    }
}
