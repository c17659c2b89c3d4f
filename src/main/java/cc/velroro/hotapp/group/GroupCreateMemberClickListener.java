/*
 * Opens a profile screen for a tapped member of the group being created. Members default to the
 * contact detail screen with name, lookup key and contact id as extras. The current account's own
 * entry is redirected to the user info screen.
 */
package cc.velroro.hotapp.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;

class GroupCreateMemberClickListener implements AdapterView.OnItemClickListener {
    final GroupCreateDetailActivity activity;

	GroupCreateMemberClickListener( GroupCreateDetailActivity _act){
		activity = _act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMember member = (GroupMember) parent.getItemAtPosition(position);

		Intent intent = new Intent(activity, ContactDetailActivity.class);
		intent.putExtra("cloudconstant_name", member.getMemberName());
		intent.putExtra("cloudconstant_key", member.getLookUpKey());
		// A null member id adds no user id extra and keeps the contact detail target.
		if(member.getMemberId()!=null){
           if(member.getMemberId().equals(UserSession.getUserAccount(activity.accountManager))){
               // Only the target class changes here, so the name, key and id extras set above
               // still travel with the intent.
               intent.setClass(activity,UserInfoActivity.class) ;
               }else{
                 intent.putExtra("cloudconstant_userid", member.getMemberId());
               }
        }
		// The long contact id is cast to int, so only its low 32 bits are sent.
		intent.putExtra("cloudconstant_id", (int)member.getContactId());
		activity.startActivity(intent);
	}
	

}
