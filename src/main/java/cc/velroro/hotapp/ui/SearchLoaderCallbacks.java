/*
 * Searches one query across chat sessions, app contacts and the device address book, gathering the
 * hits in activity.results. Loader 1 clears the list, adds matching sessions and restarts loader 0
 * with the query; loader 0 adds app contacts and restarts loader 2; loader 2 adds device contacts
 * whose lookup key is not in selectedIds and then hands the whole list to the adapter. Each stage
 * sets filtering to true before its first item and false after it, so only the first item of a
 * stage is enabled.
 */
package cc.velroro.hotapp.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.model.SettingsInfo;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.MessageCategory;

class SearchLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {

	final SearchActivity activity;
	/**
	 * Holds the query from the last bundle; it is reused when a loader is created with null args.
	 */
	private String searchContent;

	SearchLoaderCallbacks(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null args keep the previous query, which is how loader 2, restarted without a bundle,
		// still gets the text.
		if (args != null) {
			searchContent = args.getString("KEY_SEARCH_CONTENT");
		}
		final android.support.v4.content.CursorLoader cursorLoader;
		if (id == 0) {
			// Wraps the query in SQL LIKE wildcards, so "ann" matches "joanna"; the pattern fills
			// the first two selection arguments and the current account the third.
			final String content = '%' + searchContent + '%';
			cursorLoader = new android.support.v4.content.CursorLoader(activity,
					ProviderUris.getCloudContactUri(activity), SearchActivity.contactColumns,
					activity.contactsStore.getSelection(), new String[] { content, content,
							UserSession.getUserAccount(activity.session) }, "spellchar");
		} else if (id == 1) {
			final String content = '%' + searchContent + '%';
			// Binds the account first and the pattern to all five LIKE clauses: one-to-one
			// sessions match on roster name or last message, group sessions also on group name;
			// newest chats come first, ties broken by descending _id.
			cursorLoader = new android.support.v4.content.CursorLoader(activity, ProviderUris.getAuxiliaryUri(activity),
					MessageStore.SESSION_COLUMNS,
					"(userid  = ? AND ((GROUPID IS NULL AND (ROSTERNAME like ? OR LASTMESSAGE like ?))" + 
                    "OR (GROUPID IS NOT NULL AND (GROUPNAME like ? OR ROSTERNAME like ? OR LASTMESSAGE like ?))))",
					new String[] { UserSession.getUserAccount(activity.session),
							content, content, content, content, content },
					"LASTCHATTIME DESC,_id DESC");
		} else if (id == 2) {
            // The device contact filter takes the raw query as an encoded path segment rather than
            // a LIKE pattern.
            final Uri contentUri =
                Uri.withAppendedPath(SearchActivity.contactFilterUri, Uri.encode(searchContent));
            cursorLoader =
                new android.support.v4.content.CursorLoader(activity, contentUri, activity.projection,
                    activity.selection, null, SearchActivity.sortColumn);
        } else {
			// Any other id yields no loader.
			cursorLoader = null;
		}
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
	};

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		if (loader != null) {

			if (loader.getId() == 0) {
				activity.filtering = true;
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int potraitThumbnailUrlIndex = cursor
								.getColumnIndex("potraitthumbnailurl");

						int userNameIndex = cursor
								.getColumnIndex("username");
                        int lookupKeyIndex = cursor
                                .getColumnIndex("lookupkey");
						int contactIdIndex = cursor
								.getColumnIndex("CONTACTID");
						int userIdIndex = cursor
								.getColumnIndex("user_id");
						int genderIndex = cursor
								.getColumnIndex("gender");
						int phoneIndex = cursor
								.getColumnIndex("phone");
						// A null contact id is stored as 0.
						int contactId = cursor.isNull(contactIdIndex) ? 0
								: cursor.getInt(contactIdIndex);
						String thumbUrl = cursor
								.getString(potraitThumbnailUrlIndex);
						String name = cursor.getString(userNameIndex);
                        String lookupKey = cursor.getString(lookupKeyIndex);
						SettingsInfo model = new SettingsInfo();
						model.setLabel(cursor.getString(phoneIndex));
						model.setThumbUrl(thumbUrl);
						// Code 0 marks an app contact; session items use 1 and device contacts 2.
						model.setCode(0);
						model.setStatus(contactId);
                        model.setImageUrl(lookupKey);
						model.setUrl(name);
						model.setSubtitle(cursor.getString(userIdIndex));
						model.setIconUrl(cursor.getString(genderIndex));
						// Only the first row of this stage is enabled, since filtering is set to
						// false right after.
						model.setEnabled(activity.filtering);
						activity.filtering = false;
						activity.results.add(model);
						cursor.moveToNext();
					}
				}
				// Loader 2 is restarted even when nothing matched, so the device search always
				// runs; its null args make it reuse searchContent.
				activity.getSupportLoaderManager().restartLoader(2, null, activity.loaderManager);
			} else if (loader.getId() == 1) {
				// The list is cleared only when the cursor is non-null.
				if (cursor != null) {
					activity.results.clear();
					activity.resultsShown = false;
					activity.filtering = true;
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							int msgTypeIndex = cursor
									.getColumnIndex("MESSAGETYPE");
							int type = cursor.getInt(msgTypeIndex);
							// Only normal, group-received and group-sent sessions are kept; other
							// message types are passed over.
							if ((type == MessageCategory.NORMAL
									.getCode()
									|| type == MessageCategory.GROUPRECV
											.getCode() || type == MessageCategory.GROUPSEND
									.getCode())) {
								int lastMsgIndex = cursor
										.getColumnIndex("LASTMESSAGE");
								String lastMsg = cursor.getString(lastMsgIndex);
								// Sessions whose last message starts with '#' are passed over; the
								// cursor must be moved before continue, or the loop would read the
								// same row forever.
								if (!TextUtils.isEmpty(lastMsg)
										&& lastMsg.startsWith("#")) {
									cursor.moveToNext();
									continue;
								}

								int groupIdIndex = cursor
										.getColumnIndex("GROUPID");
								int idIndex = cursor
										.getColumnIndex("CONTACTID");
								int userNameIndex = cursor
										.getColumnIndex("ROSTERNUMBER");
								int fileTypeIndex = cursor
										.getColumnIndex("FILETYPE");
								String groupId = cursor.getString(groupIdIndex);
								int id = cursor.getInt(idIndex);
								String userName = cursor
										.getString(userNameIndex);
								int typeFile = cursor.getInt(fileTypeIndex);
								SettingsInfo model = new SettingsInfo();
								model.setCode(1);
								model.setStatus(id);
								model.setSummary(groupId);
								String name;
								// Group sessions take their name from GROUPNAME, others from
								// ROSTERNAME.
								if (groupId != null) {
									final int groupNameIndex = cursor
											.getColumnIndex("GROUPNAME");
									name = cursor.getString(groupNameIndex);
								} else {
									final int nameIndex = cursor
											.getColumnIndex("ROSTERNAME");
									name = cursor.getString(nameIndex);
								}

								int textTypeIndex = cursor
										.getColumnIndex("TEXT_TYPE");
								model.setDescription(cursor
										.getString(textTypeIndex));
								model.setLevel(typeFile);
								model.setUrl(name);
								model.setSubtitle(userName);
								model.setTitle(lastMsg);
								model.setEnabled(activity.filtering);
								activity.filtering = false;
								activity.results.add(model);
							}
							cursor.moveToNext();
						}
					}
				}
				// Loader 0 is started even for a null cursor, with the query carried forward in a
				// new bundle.
				Bundle args = new Bundle();
				args.putString("KEY_SEARCH_CONTENT", searchContent);
				activity.getSupportLoaderManager().restartLoader(0, args, activity.loaderManager);
			} else if (loader.getId() == 2) {
				if (cursor != null && cursor.moveToFirst()) {
					activity.filtering = true;
					while (!cursor.isAfterLast()) {
                        int lookupIndex = cursor.getColumnIndex("lookup");
                        String lookup = cursor.getString(lookupIndex);
                        // Device contacts whose lookup key is already in selectedIds are left out.
                        if (!activity.selectedIds.contains(lookup)) {
                            int nameIndex = cursor.getColumnIndex("display_name");
                            int idIndex = cursor.getColumnIndex("_id");
                            String name = cursor.getString(nameIndex);
                            int contatId = cursor.getInt(idIndex);
                            SettingsInfo model = new SettingsInfo();
                            model.setCode(2);
                            model.setStatus(contatId);
                            model.setImageUrl(lookup);
                            model.setUrl(name);
                            model.setEnabled(activity.filtering);
                            activity.filtering = false;
                            activity.results.add(model);
                        }
                        cursor.moveToNext();
					}
				}

				// Only this last stage pushes the list to the adapter, so the view updates once
				// per search.
				activity.adapter.setItems(activity.results);
				activity.adapter.notifyDataSetChanged();
				// The list is made visible only when it is hidden and hasResults is false.
				if (activity.listView.getVisibility() != View.VISIBLE
						&& !activity.hasResults) {
					activity.listView.setVisibility(View.VISIBLE);
				}

				// resultsShown, set false in the session stage, becomes true once the chain ends
				// here.
				activity.resultsShown = true;
			}
		}
	}
}
