/*
 * Static helpers that open ChatActivity with the intent extras it reads, and that build and parse
 * the '#'-separated text of circle messages and group notices. buildCircleMessage and
 * parseCircleMessage share one field layout. parseGroupNotice turns the JSON at the end of a
 * notice into display names, using ContactCache and the localized "you" string.
 */
package cc.velroro.hotapp.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageUtils
{
  public static void openChat(Context context, String to, String number, String name, int id)
  {
    Intent newIntent = new Intent(context, ChatActivity.class);
    // REORDER_TO_FRONT brings a running ChatActivity forward instead of stacking a second one.
    newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    newIntent.putExtra("initData", true);// 是否需要初始化聊天记录
    newIntent.putExtra("cloudconstant_userid", to);
    
    // A contact id of zero or less is treated as absent and not passed on.
    if(id > 0)
    {
      newIntent.putExtra("cloudconstant_contactid", id);
    }
    
    if(number != null)
    {
      newIntent.putExtra("cloudconstant_number", number);
    }
    
    if(name != null)
    {
      newIntent.putExtra("cloudconstant_name", name);
    }
    
    context.startActivity(newIntent);
  }
  
  /**
   * Unlike openChat, this sets no initData extra and no reorder flag.
   */
  public static void openChatByName(Context context, String receiver, String name)
  {
    Intent newIntent = new Intent(context, ChatActivity.class);
    newIntent.putExtra("cloudconstant_userid", receiver);
    
    if(name != null)
    {
      newIntent.putExtra("cloudconstant_name", name);
    }
    
    context.startActivity(newIntent);
  }
  
  public static String[] parseCircleMessage(String message)
  {
    String[] result = null;
    try
    {
      if(!TextUtils.isEmpty(message))
      {
        String[] param = message.split("#");
        // Fields are found by position, so the prefix must split into exactly two parts. For
        // example, "#Circle#circleID=5#circleName=A#..." splits into "", "Circle", "circleID=5",
        // and so on, and the result is {"Circle", "5", "A", ...}. A value that contains '#' shifts
        // every later field.
        if(param != null && param.length >= 7)
        {
          // substring only drops as many characters as the key has and never checks the key text.
          // A field shorter than its key throws, and the catch below then returns null.
          result = new String[] {param[1], param[2].substring("circleID=".length()), param[3].substring("circleName=".length()),
              param[4].substring("circleIcon=".length()), param[5].substring("senderName=".length()),
              param[6].substring("senderIcon=".length()),};
        }
      }
    }
    catch(Exception e)
    {
      result = null;
      e.printStackTrace();
    }
    
    return result;
  }
  
  public static String buildCircleMessage(String prefix, String circleId, String circleName, String circleIcon, String senderName, String senderIcon)
  {
    return prefix + "circleID=" + circleId + "#circleName=" + circleName + "#circleIcon=" + circleIcon + "#senderName=" + senderName + "#senderIcon="
        + senderIcon;
  }
  
  /**
   * Parses the JSON part of a group notice and returns the sender's display name and the comma-separated display names of the listed members.
   */
  public static String[] parseGroupNotice(Context context, String groupId, String account, String notice)
  {
    String sender = "";
    String memberNames = "";
    // A null notice throws before the try block and is not caught here.
    String[] fields = notice.split("#");
    if(fields != null)
    {
      try
      {
        if(fields.length > 0)
        {
          // Only the text after the last '#' is parsed as JSON, so the JSON must not contain '#'.
          String restStr = fields[fields.length - 1];
          JSONObject jsonObj = new JSONObject(restStr);
          if(jsonObj != null)
          {
            // A missing "memberlist" throws and is caught below, so both names come back empty.
            JSONArray jsonArray = jsonObj.getJSONArray("memberlist");
            new ArrayList<GroupMember>();
            GroupMember member = new GroupMember();
            for(int i = 0; i < jsonArray.length(); i++)
            {
              member.setMemberName(jsonArray.getJSONObject(i).optString("name"));
              member.setMemberId(jsonArray.getJSONObject(i).optString("id"));
              
              // The account's own id is replaced by the "you" string. Otherwise the cached display
              // name is used, or the JSON name when that is empty. Names are joined without
              // spaces, e.g. "Ann,you,Bob".
              String name = ContactCache.getDisplayName(context, member.getMemberId(), account);
              
              if(account.equals(member.getMemberId()))
              {
                name = context.getString(StringResourceIds.you);
              }
              
              if(!TextUtils.isEmpty(name))
              {
                memberNames += name;
              }
              else
              {
                memberNames += member.getMemberName();
              }
              
              if(i != jsonArray.length() - 1)
              {
                memberNames += ",";
              }
            }
            if(jsonObj.has("userinfo"))
            {
              GroupMember gm = new GroupMember();
              gm.setMemberId(jsonObj.getJSONObject("userinfo").optString("id"));
              gm.setMemberName(jsonObj.getJSONObject("userinfo").optString("name"));
              if(account.equals(gm.getMemberId()))
              {
                sender = context.getString(StringResourceIds.you);
              }
              else if(ContactCache.hasNamedContact(context, gm.getMemberId()))
              {
                sender = ContactCache.getDisplayName(context, gm.getMemberId(), account);
              }
              else
              {
                // Senders who are not named contacts get their nickname in this group. Any empty
                // result falls back to the JSON name.
                sender = ContactCache.getGroupNickname(groupId, gm.getMemberId());
              }
              if(TextUtils.isEmpty(sender))
              {
                sender = gm.getMemberName();
              }
            }
          }
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    
    String[] result = new String[2];
    result[0] = sender;
    result[1] = memberNames;
    
    return result;
  }
}
