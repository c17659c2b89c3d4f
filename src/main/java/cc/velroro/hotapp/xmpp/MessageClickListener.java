/*
 * Routes clicks on parts of a chat row to their actions by view id, reading the message wrapper or
 * other data from tags set on the clicked view. Dynamic cards open the dynamic detail, and
 * portraits open a profile screen chosen by who sent the message and whether they are a saved
 * contact. Images open a single-image preview, the warning icon asks whether to resend, voice
 * views toggle playback, and location views open a map. Voice playback shares
 * adapter.voiceAnimationTask, mediaLoader and muted, and playVoice cancels any running animation
 * before it starts or stops playback.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.launcher.CircleLauncher;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity;
import cc.velroro.hotapp.ui.ImagePreviewActivity.ImagePreviewInfo;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.im.xmpp.Orientation;

import java.util.ArrayList;
import java.util.List;

class MessageClickListener implements View.OnClickListener
{
  final ChatAdapter adapter;

  MessageClickListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Cancels any running animation first. Clicking the message that mediaLoader is currently
   * playing, while not muted, stops it. Any other click drops pending what-1 messages from
   * fileLoader, then plays this message with a fresh animation.
   */
  private void playVoice(final XMPPMessageWapper wapper, ImageView voiceImg)
  {
    if (adapter.voiceAnimationTask != null)
    {
      adapter.voiceAnimationTask.cancel(true);
      adapter.voiceAnimationTask = null;
    }
    if (adapter.mediaLoader.getCurrentMessage() == wapper && !adapter.muted)
    {
      adapter.mediaLoader.stop();
    }
    else
    {
      if (adapter.fileLoader.hasMessages(1))
      {
        adapter.fileLoader.removeMessages(1);
      }
      adapter.mediaLoader.play(wapper, voiceImg);
      // The task also registers itself as adapter.voiceAnimationTask in its constructor.
      adapter.voiceAnimationTask = new VoiceAnimationTask(adapter, voiceImg, wapper);
      adapter.voiceAnimationTask.execute();
    }
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == HotappViewIds.rl_dynamic_all)
    {
      // The dynamic content is stored under the rl_dynamic tag key, and the circle is looked up by
      // the self and owner ids.
      CircleLauncher.startDynamicDetail(adapter.activity,
          CircleDao.getCircle(adapter.activity, adapter.selfId, adapter.ownerId),
          (XMPPMessageWapper.DynamicContent) v.getTag(HotappViewIds.rl_dynamic));
    }
    else if (id == HotappViewIds.iv_portrait || id == HotappViewIds.tv_icon)
    {
      XMPPMessageWapper wapper = (XMPPMessageWapper) v.getTag();
      String userId = null;
      String userName = "";

      // Dynamic messages take the user id from their dynamic content and leave userName empty; all
      // other messages use the sender's id and name.
      if (!"dynamic".equals(wapper.getXmppMessage().getMessageType()))
      {
        userId = wapper.getXmppMessage().getSender();
        userName = wapper.getXmppMessage().getSenderName();
      }
      else
      {
        userId = wapper.getDynamicContent().userId;
      }
      // Outgoing messages, or ones whose user is the current user, open the own-profile screen
      // with request code 1000.
      if (wapper.getDirection() == Orientation.OUT || adapter.selfId.equals(userId))
      {
        Intent intent = new Intent(adapter.activity, UserInfoActivity.class);
        adapter.activity.startActivityForResult(intent, 1000);
      }
      else
      {
        if (adapter.groupChat)
        {
          // In a group chat the clicked sender decides the screen. Non-contacts get the stranger
          // page, enriched with portrait URLs when the sender is found in adapter.groupMembers.
          if (!CloudContactDao.hasUserContact(adapter.activity, userId, adapter.selfId))
          {
            Intent intent = new Intent(adapter.activity, StrangerDetailActivity.class);
            if (null != adapter.groupMembers)
            {
              // Group members are keyed by member id, the same key the loader uses when it builds
              // the map.
              GroupMember groupMember = (GroupMember) adapter.groupMembers.get(userId);
              if (null != groupMember)
              {
                // 将群成员转为普通用户
                ContactInfo2 user = new ContactInfo2();
                user.setUserId(userId);
                user.setName(userName);
                user.setPortraitUrl(groupMember.getPortraitThumbnailUrl());
                user.setPortraitOriginalUrl(groupMember.getPortraitUrl());

                intent.putExtra("user_info", user);
              }
            }
            intent.putExtra("name", userName);
            intent.putExtra("userid", userId);
            adapter.activity.startActivity(intent);
          }
          else
          {
            Intent intent = new Intent(adapter.activity, ContactDetailActivity.class);
            intent.putExtra("cloudconstant_userid", userId);
            adapter.activity.startActivity(intent);
          }
        }
        else
        {
          // In a private chat the profile shown is always the chat owner's, whichever row was
          // clicked; the app's team id gets its own detail screen.
          if (adapter.ownerId.equals(adapter.activity.getString(StringResourceIds.hotapp_team_id)))
          {
            Intent intent = new Intent(adapter.activity, HotAppTeamDetailActivity.class);
            adapter.activity.startActivity(intent);
          }
          else
          {
            if (!CloudContactDao.hasUserContact(adapter.activity, adapter.ownerId, adapter.selfId))
            {
              Intent intent = new Intent(adapter.activity, StrangerDetailActivity.class);
              intent.putExtra("userid", adapter.ownerId);
              adapter.activity.startActivity(intent);
            }
            else
            {
              Intent intent = new Intent(adapter.activity, ContactDetailActivity.class);
              intent.putExtra("cloudconstant_userid", adapter.ownerId);
              intent.putExtra("cloudconstant_name", adapter.groupId);
              adapter.activity.startActivity(intent);
            }
          }
        }
      }
    }
    else if (id == HotappViewIds.iv_chatimg)
    {
      String url = (String) v.getTag(HotappViewIds.iv_chatimg);
      Intent imageIntent = new Intent(adapter.activity, ImagePreviewActivity.class);
      // An empty URL leaves the preview intent unused; otherwise a one-item list is passed with
      // selected index -1.
      if (!TextUtils.isEmpty(url))
      {
        List<ImagePreviewInfo> list = new ArrayList<ImagePreviewInfo>();
        ImagePreviewInfo chatImage = new ImagePreviewInfo();
        chatImage.url = url;
        list.add(chatImage);
        imageIntent.putExtra("extra_photo_list", (ArrayList<ImagePreviewInfo>) list);
        imageIntent.putExtra("extra_selected_index", -1);
        adapter.activity.startActivity(imageIntent);
      }
    }
    else if (id == HotappViewIds.iv_warning)
    {
      final XMPPMessageWapper wapper = (XMPPMessageWapper) v.getTag();

      DialogManager dialog = new DialogManager(adapter.activity);
      // ResendCallback forwards the wrapper to adapter.callback.onMessageClick only when the
      // dialog reports true.
      dialog.showMessage(adapter.activity.getString(StringResourceIds.is_resend_msg), new ResendCallback(this, wapper));
    }
    else if (id == HotappViewIds.ll_voice)
    {
      // Both voice ids hide the row's unread tip if one is tagged. The container looks up its
      // voice image child, while the image view passes itself for the animation.
      ImageView findTip = (ImageView) v.getTag(HotappViewIds.iv_tip);
      if (findTip != null) findTip.setVisibility(View.GONE);
      ImageView imageView = (ImageView) v.findViewById(HotappViewIds.formclient_row_voice);
      playVoice((XMPPMessageWapper) v.getTag(HotappViewIds.tv_chatcontent), imageView);
    }
    else if (id == HotappViewIds.formclient_row_voice)
    {
      ImageView imageView = (ImageView) v;
      ImageView findTip = (ImageView) v.getTag(HotappViewIds.iv_tip);
      if (findTip != null) findTip.setVisibility(View.GONE);
      playVoice((XMPPMessageWapper) v.getTag(HotappViewIds.tv_chatcontent), imageView);
    }
    else if (id == HotappViewIds.iv_location)
    {
      // Location rows reuse the iv_taldazo and iv_chatimg tag keys for latitude and longitude
      // strings.
      String latitude = (String) v.getTag(HotappViewIds.iv_taldazo);
      String longitude = (String) v.getTag(HotappViewIds.iv_chatimg);
      LocationService.openMapApp(adapter.activity, latitude, longitude, "");
    }
  }
}
