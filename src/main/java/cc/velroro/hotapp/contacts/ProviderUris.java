package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Static getters that cache each provider's content URI after the first call. Each getter locks
 * only its own reference.
 */
public class ProviderUris
{
	private static AtomicReference contactUriRef;
	private static AtomicReference auxUriRef;
	private static AtomicReference thirdUriRef;
	private static AtomicReference fourthUriRef;
	
	static 
	{
		contactUriRef = new AtomicReference();
		auxUriRef = new AtomicReference();
		thirdUriRef = new AtomicReference();
		fourthUriRef = new AtomicReference();
	}
	
	public ProviderUris()
	{
	}

	/**
	 * This cache sits on top of the one inside CloudContactTable, so the first context's authority
	 * is kept for the rest of the process.
	 */
	public static Uri getCloudContactUri(Context context)
	{
		Uri contactUri = (Uri)contactUriRef.get();
		if(contactUri == null)
		{
			synchronized(contactUriRef)
			{
				if((contactUri = (Uri)contactUriRef.get()) == null)
				{
					contactUri = (new CloudContactTable()).getContentUri(context);
					contactUriRef.set(contactUri);
				}
			}
		}
		return contactUri;
	}

	public static Uri getAuxiliaryUri(Context context)
	{
		Uri auxUri = (Uri)thirdUriRef.get();
		if(auxUri == null)
		{
			synchronized(thirdUriRef)
			{
				if((auxUri = (Uri)thirdUriRef.get()) == null)
				{
					auxUri = (new ImMessageProvider()).getContentUri(context);
					thirdUriRef.set(auxUri);
				}
			}
		}
		return auxUri;
	}

	public static Uri getLegacyUri(Context context)
	{
		Uri legacyUri = (Uri)fourthUriRef.get();
		if(legacyUri == null)
		{
			synchronized(fourthUriRef)
			{
				if((legacyUri = (Uri)fourthUriRef.get()) == null)
				{
					legacyUri = (new BlockListProvider()).getContentUri(context);
					fourthUriRef.set(legacyUri);
				}
			}
		}
		return legacyUri;
	}
}
