/*
 * Confirmation callback for deleting the selected items: option 0 starts DeleteSelectedTask with
 * the circle activity as its loading host, and any other choice does nothing.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.util.ChatOptionListener;

@SuppressWarnings("unchecked")
final class DeleteConfirmListener implements ChatOptionListener
{
	final CircleAlbumFragment fragment;

	DeleteConfirmListener(CircleAlbumFragment circleAlbumFragment)
	{
		fragment = circleAlbumFragment;
	}

	@Override
	public void onOptionSelected(int selection)
	{
		if (selection == 0)
		{
			new DeleteSelectedTask(fragment, fragment.circleActivity).execute(new Void[0]);
		}
	}
}
