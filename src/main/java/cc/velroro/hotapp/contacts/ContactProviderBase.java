package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.data.BaseDataProvider;

/**
 * The authority comes from a string resource, so every subclass shares it and differs only by
 * path.
 */
public abstract class ContactProviderBase extends BaseDataProvider
{
	public ContactProviderBase()
	{
	}

	@Override
	public String getAuthority(Context context)
	{
		return context.getString(HotappViewIds.authority_contact);
	}
}
