/*
 * Supplies the recent-conversation list's cursor loader and hands each finished cursor to the
 * fragment's adapter. onCreateLoader queries the auxiliary provider URI for the current account
 * and, when the load arguments carry a keyword, adds a LIKE filter. onLoadFinished passes the
 * result through applyCursor, and onLoaderReset detaches the adapter's cursor. The keyword field
 * is set in onCreateLoader and read again in applyCursor, so it always reflects the most recent
 * load.
 */
package cc.velroro.hotapp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.log.Logger;

/**聊天列表加载回调*/
    class ChatListLoaderCallbacks implements LoaderCallbacks{
        
        /**
         * Search term of the most recent load; null or empty means the unfiltered list.
         */
        String keyword;
    	final RecentChatsFragment fragment;
    	
    	ChatListLoaderCallbacks(RecentChatsFragment fragment){
    		this.fragment=fragment;
    		keyword=null;
    	}
    	
        @Override
        public void onLoadFinished(android.support.v4.content.Loader loader, Object cursor) {
            applyCursor(loader, (Cursor) cursor);
        }

        @Override
        public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
            // The account binds to the first ? placeholder in both query variants.
            String userAccount = UserSession.getUserAccount(fragment.database);
            // Arguments come from RecentChatsFragment.search; the initial load passes null, which
            // clears any keyword from an earlier search.
            if(args!=null){
                keyword=args.getString("cloudconstant_key");
            }
            else{
                keyword=null;
            }
            // Keeps single chats (no GROUPID) and only those group rows that already have a
            // GROUPNAME, then appends the store's circle-exclusion clause; rows sort newest chat
            // first, with ties broken by descending _id.
            String selection = "userid  = ? AND (GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))  " +
                    MessageStore.EXCLUDE_CIRCLE_SELECTION;
            Logger.log(fragment.TAG, "selection:"+selection);
            if(TextUtils.isEmpty(keyword)){
                return new android.support.v4.content.CursorLoader(fragment.getActivity(),
                        ProviderUris.getAuxiliaryUri(fragment.getActivity()),
                        RecentChatsFragment.COLUMNS,
                        selection,
                        new String[] {userAccount}, 
                        "LASTCHATTIME DESC,_id DESC");
            }
            else{
                // Wrapping the term in % matches it anywhere, so keyword abc becomes %abc%; the
                // same pattern is bound to each of the five LIKE placeholders after the account.
                String key="%"+keyword+"%";
                return new android.support.v4.content.CursorLoader(fragment.getActivity(),
                        ProviderUris.getAuxiliaryUri(fragment.getActivity()),
                        RecentChatsFragment.COLUMNS,
                        "(userid  = ?) AND (GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))  " +
                        MessageStore.EXCLUDE_CIRCLE_SELECTION + " " +
                        "AND (ROSTERNUMBER  like ? OR ROSTERNAME  like ? OR GROUPNAME  like ? OR LASTMESSAGE  like ?  OR LASTMESSAGE  like ?)",
                        new String[] {userAccount,key,key,key,key,key}, 
                        "LASTCHATTIME DESC,_id DESC");
            }
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader loader) {
            if (fragment.adapter != null){
                // Passing null detaches the old cursor so the adapter stops reading from it once
                // the loader resets.
                fragment.adapter.changeCursor(null);
            }
        }
        
        public void applyCursor(android.support.v4.content.Loader loader, Cursor cursor){
            // A null cursor or a missing adapter leaves the list as it was.
            if (fragment.adapter != null && cursor != null) {
                fragment.adapter.changeCursor(cursor);
                if(!TextUtils.isEmpty(keyword)){
                    new Bundle().putString("cloudconstant_key", keyword);
                }
            }
        }
    }
