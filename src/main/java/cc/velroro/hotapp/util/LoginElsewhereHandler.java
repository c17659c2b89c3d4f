package cc.velroro.hotapp.util;

import android.content.Intent;

import cc.velroro.hotapp.ui.LoginActivity;

/**
 * Opens LoginActivity with login_other_place set to true.
 */
class LoginElsewhereHandler implements LoginElsewhereCallback {

  final DialogManager host;

  LoginElsewhereHandler(DialogManager host){
    this.host = host;
  }

  @Override
  public void onOtherPlaceLogin(boolean successed) {

    // 显示登陆选项界面
    final Intent intent = new Intent(host.context, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("login_other_place", true);
    // Starting an Activity from a Context that is not an Activity throws unless NEW_TASK is set.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    host.context.startActivity(intent);
  }

}
