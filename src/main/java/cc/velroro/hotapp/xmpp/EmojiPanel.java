/*
 * Expression picker shown under the chat input. It inflates a stub, builds six GridViews once and
 * reuses them as pager pages for four tabs numbered 0 (emoji), 2 (new), 3 (default) and 4 (new
 * year); each tab's list holds the first 4, 6, 3 or 2 of those grids. A tab click clears every
 * grid adapter, highlights that tab and its page dots, binds page 0 and swaps the pager adapter.
 * ExpressionPageChangeListener binds other pages as they are selected, and
 * ExpressionItemClickListener edits inputEdit or sends. currentTab is the state all three read.
 */
package cc.velroro.hotapp.xmpp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.DefaultAvatarLoader;

import java.util.ArrayList;
import java.util.List;

class EmojiPanel implements View.OnClickListener {

	private ImageButton emojiTabButton, defaultTabButton, newTabButton, newYearTabButton;

	private final View panelView;
	public final EditText inputEdit;

	private GridView pageGrid0, pageGrid1, pageGrid2, pageGrid3, pageGrid4,
			pageGrid5;

	/**
	 * -1 means no tab is chosen yet, so the default-tab click made during setup is never skipped
	 * by the already-on-this-tab checks in onClick.
	 */
	int currentTab = -1;

	/**
	 * Package-visible so ExpressionPageChangeListener can move the focused dot; dot i marks page
	 * i.
	 */
	ImageView pageDot0, pageDot1, pageDot2, pageDot3, pageDot4, pageDot5;

	/**
	 * Raw lists of the same GridView instances, read by index from the pager adapters and the page
	 * listener; grid i is page i in every tab that has that many pages.
	 */
	final List emojiPages = new ArrayList();
	final List defaultPages = new ArrayList();
	final List newPages = new ArrayList();
	final List newYearPages = new ArrayList();

	private ViewPager expressionPager;

	ChatActivity chatActivity;

	/**
	 * Looked up by tab number in bindGridPage; while a field is null, that method gives the grid a
	 * fresh ExpressionAdapter instead.
	 */
	private ExpressionAdapter emojiGridAdapter, defaultGridAdapter,
			newGridAdapter, newYearGridAdapter;
	
	PagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(this);
	
	PagerAdapter defaultPagerAdapter = new DefaultExpressionPagerAdapter(this);
	
	PagerAdapter newYearPagerAdapter = new NewYearExpressionPagerAdapter(this);
	
	PagerAdapter newPagerAdapter = new NewExpressionPagerAdapter(this);
	
	/**
	 * One listener instance is shared by every grid on every tab.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ExpressionItemClickListener(this);

	public EmojiPanel(ChatActivity chatActivity, ViewStub vstub,
			EditText inputEdit) {
		this.chatActivity = chatActivity;
		this.inputEdit = inputEdit;
		this.panelView = vstub.inflate();
		// Runs last because setup clicks the default tab, which reads chatActivity for drawables
		// and binds grids.
		initViews();
	}
	
	private void initViews() {

		pageDot0 = (ImageView) panelView
				.findViewById(HotappViewIds.page0_select);
		pageDot1 = (ImageView) panelView
				.findViewById(HotappViewIds.page1_select);
		pageDot2 = (ImageView) panelView
				.findViewById(HotappViewIds.page2_select);
		pageDot3 = (ImageView) panelView
				.findViewById(HotappViewIds.page3_select);
		pageDot4 = (ImageView) panelView
				.findViewById(HotappViewIds.page4_select);
		pageDot5 = (ImageView) panelView
				.findViewById(HotappViewIds.page5_select);

		emojiTabButton = (ImageButton) panelView
				.findViewById(HotappViewIds.btn_emoji_expression);
		emojiTabButton.setOnClickListener(this);

		defaultTabButton = (ImageButton) panelView
				.findViewById(HotappViewIds.btn_default_expression);
		defaultTabButton.setOnClickListener(this);

		newTabButton = (ImageButton) panelView
				.findViewById(HotappViewIds.btn_new_expression);
		newTabButton.setOnClickListener(this);
		
		newYearTabButton = (ImageButton) panelView
				.findViewById(HotappViewIds.btn_new_year_expression);
		newYearTabButton.setOnClickListener(this);

		// The pager and tab buttons must be found before initGridPages, which sets the pager
		// listener and clicks the default tab button.
		expressionPager = (ViewPager) panelView.findViewById(HotappViewIds.viewpager);

		this.initGridPages(currentTab);
		hideNewYearButton();
	}

	private void hideNewYearButton() {
		// The new-year tab stays visible unless the helper reports it should be hidden for this
		// activity.
		if(DefaultAvatarLoader.shouldHideNewYearExpression(chatActivity)) {
			newYearTabButton.setVisibility(View.GONE);
		}
	}

	public void show() {
		panelView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		panelView.setVisibility(View.GONE);
	}
	
	/**
	 * Because the grids are shared across tabs, dropping every adapter on a tab switch keeps pages
	 * from showing the previous tab's items until they are rebound.
	 */
	private void clearGridAdapters() {
		this.pageGrid0.setAdapter(null);
		this.pageGrid1.setAdapter(null);
		this.pageGrid2.setAdapter(null);
		this.pageGrid3.setAdapter(null);
		this.pageGrid4.setAdapter(null);
		this.pageGrid5.setAdapter(null);
	}

	private void initGridPages(int currentTab) {
		// Inflated with no parent; the pager adapters add and remove them as pages.
		this.pageGrid0 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);
		this.pageGrid1 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);
		this.pageGrid2 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);
		this.pageGrid3 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);
		this.pageGrid4 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);
		this.pageGrid5 = (GridView) View.inflate(chatActivity, LayoutResources.chat_grid, null);

		// Page counts per tab are emoji 4, default 3, new 6 and new year 2, and onClick shows the
		// same number of dots for each tab.
		emojiPages.add(pageGrid0);
		emojiPages.add(pageGrid1);
		emojiPages.add(pageGrid2);
		emojiPages.add(pageGrid3);

		defaultPages.add(pageGrid0);
		defaultPages.add(pageGrid1);
		defaultPages.add(pageGrid2);

		newPages.add(pageGrid0);
		newPages.add(pageGrid1);
		newPages.add(pageGrid2);
		newPages.add(pageGrid3);
		newPages.add(pageGrid4);
		newPages.add(pageGrid5);
		
		newYearPages.add(pageGrid0);
		newYearPages.add(pageGrid1);
		
		expressionPager.setOnPageChangeListener(new ExpressionPageChangeListener(this));
		// Runs onClick for the default tab button, so the panel opens on tab 3 with its first page
		// bound.
		defaultTabButton.performClick();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_emoji_expression) {
			// Clicking the tab already shown does nothing, so its grids and pager position are
			// kept.
			if (currentTab != 0) {
				clearGridAdapters();
				emojiTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1_down);
				newTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				defaultTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newYearTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				currentTab = 0;

				// Dots 0 and 1 are never hidden here; dots 2 to 5 are shown or hidden per tab to
				// match its page count, four for emoji.
				pageDot0.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
				pageDot1.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot2.setVisibility(View.VISIBLE);
				pageDot3.setVisibility(View.VISIBLE);
				pageDot4.setVisibility(View.GONE);
				pageDot5.setVisibility(View.GONE);

				pageDot2.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot3.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				
				// Only page 0 is bound on a tab switch; the page listener binds the other pages
				// when the user reaches them.
				bindGridPage(pageGrid0, this.currentTab, 0);
				expressionPager.setAdapter(emojiPagerAdapter); 
				emojiPagerAdapter.notifyDataSetChanged();
			}
		} else if (id == HotappViewIds.btn_default_expression) {
			// The default tab is number 3, not 1; the grid adapter and the item listener use the
			// same number.
			if (currentTab != 3) {
				clearGridAdapters();
				emojiTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				defaultTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1_down);
				newYearTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				currentTab = 3;

				pageDot0.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
				pageDot1.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot2.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				
				pageDot2.setVisibility(View.VISIBLE);
				pageDot3.setVisibility(View.GONE);
				pageDot4.setVisibility(View.GONE);
				pageDot5.setVisibility(View.GONE);
				
				bindGridPage(pageGrid0, this.currentTab, 0);
				expressionPager.setAdapter(defaultPagerAdapter); 
				defaultPagerAdapter.notifyDataSetChanged();
			}
		} else if (id == HotappViewIds.btn_new_expression) {
			if (currentTab != 2) {
				clearGridAdapters();
				emojiTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1_down);
				defaultTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newYearTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				currentTab = 2;
				
				pageDot0.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
				pageDot1.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot2.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot3.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				
				pageDot2.setVisibility(View.VISIBLE);
				pageDot3.setVisibility(View.VISIBLE);
				pageDot4.setVisibility(View.VISIBLE);
				pageDot5.setVisibility(View.VISIBLE);

				bindGridPage(pageGrid0, this.currentTab, 0);
				expressionPager.setAdapter(newPagerAdapter); 
				newPagerAdapter.notifyDataSetChanged();
			}
		} else if (id == HotappViewIds.btn_new_year_expression) {
			if(currentTab != 4) {
				clearGridAdapters();
				emojiTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				defaultTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1);
				newYearTabButton.setBackgroundResource(DrawableIds.chat_biaoqing_1_down);
				currentTab = 4;
				
				pageDot0.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_focused));
				pageDot1.setImageDrawable(chatActivity.getResources().getDrawable(DrawableIds.page_point_unfocused));
				pageDot2.setVisibility(View.GONE);
				pageDot3.setVisibility(View.GONE);
				pageDot4.setVisibility(View.GONE);
				pageDot5.setVisibility(View.GONE);

				bindGridPage(pageGrid0, this.currentTab, 0);
				expressionPager.setAdapter(newYearPagerAdapter); 
				newYearPagerAdapter.notifyDataSetChanged();
			}
		} 

	}

	// 填充每一页gridview
	final void bindGridPage(GridView grid, int type, int page) {
		// Binds one grid to a tab number and page index; tabs 2 and 4 hold larger expressions in 4
		// columns, while tabs 0 and 3 use 7.
		if (type == 2 || type ==4)
			grid.setNumColumns(4);
		else
			grid.setNumColumns(7);

		// Any other type leaves adapter null and takes the new-adapter branch below.
		ExpressionAdapter adapter = null;
		if (type == 0)
			adapter = emojiGridAdapter;
		else if (type == 3)
			adapter = defaultGridAdapter;
		else if (type == 2)
			adapter = newGridAdapter;
		else if (type == 4) {
			adapter = newYearGridAdapter;
		}

		// With no cached adapter, a new ExpressionAdapter is built for this tab and page.
		// Otherwise the cached one is pointed at the new tab and page and invalidated so its views
		// reload.
		if (adapter == null) {
			grid.setAdapter(new ExpressionAdapter(chatActivity, type, page));
		} else {
			adapter.setType(type);
			adapter.setPage(page);
			adapter.notifyDataSetInvalidated();
		}
		// Set on every bind, so a grid has the listener whichever tab binds it first.
		grid.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Deletes the expression tag or the single character just before the cursor. Lengths 3 to 6
	 * are tried shortest first, and the first span ending at the cursor that
	 * ExpressionTable.containsTag accepts is removed. With the cursor at 10 the candidates are
	 * [7,10), [6,10), [5,10) and [4,10). The caller passes a cursor above 2.
	 */
	final void deleteBeforeCursor(int selectionStart) {
    	boolean deleted = false;
    	for(int len = 3; len < 7; ++len) {
    		// Skips lengths that would reach past the start of the text, for example length 6 when
    		// the cursor is at 4.
    		if(selectionStart - len >= 0) {
    			String maybeTag = inputEdit.getEditableText().subSequence(selectionStart - len, selectionStart).toString();
    			if(ExpressionTable.containsTag(maybeTag)) {
    				inputEdit.getEditableText().delete(selectionStart-len, selectionStart);
    				deleted = true;
    				break;
    			}
    		}
    	}
    	// No tag matched, so one character goes; the caller's cursor above 2 keeps the start index
    	// non-negative.
    	if(!deleted)
    		inputEdit.getEditableText().delete(selectionStart-1, selectionStart);
    }
}
