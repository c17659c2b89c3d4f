/*
 * Reloads TaldazoNumberChooseActivity's members each time the search text changes, passing the new
 * text as the filter.
 */
package cc.velroro.hotapp.ui;

class NumberSearchListener implements cc.velroro.hotapp.view.SearchTextListener
{
	final TaldazoNumberChooseActivity activity;

	NumberSearchListener(TaldazoNumberChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(String text)
	{
		activity.reloadMembers(text);
	}
}
