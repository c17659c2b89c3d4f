/*
 * Shows text labels as TextView children laid out in rows, or in columns when tagOrientation is
 * non-zero, wrapping to a new line when the next child would pass the available length. Labels are
 * added by name through addTag, which gives each a background drawn from a color pool, or from
 * CircleLabel objects through addCircleTag, which uses one fixed background. Both record the name
 * in currentTags, which every lookup by name consults, and both report additions to an optional
 * BooleanCallback. onMeasure computes each child's position and stores it in its FlowLayoutParams,
 * and onLayout only places children at those stored positions.
 */
package cc.velroro.hotapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.Styleables;
import cc.velroro.hotapp.model.CircleLabel;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorTagView extends ViewGroup{
	private final String className = ColorTagView.class.getName();
	private final int zeroValue = 0;
	private final int verticalOrientation = 1;
	private int horizontalSpacing;
	private int verticalSpacing;
	private int orientation;
	/**
	 * Names of the shown tags in the order they were added; hasTag, removeTag and
	 * getCurrentCircleTag all read it.
	 */
	List currentTags;
	private final List circleTags;
	/**
	 * Reference labels set by setSystemTag, which getCurrentCircleTag matches current names
	 * against.
	 */
	private final List systemTags;
	/**
	 * CircleLabel objects handed to setCircleTag, setCircleTagList and setCustomCircleTagList;
	 * emptied by clearTags.
	 */
	private final List customTags;
	/**
	 * TextViews created by addTag and addCircleTag, in creation order; the custom label view from
	 * setCustomLabelVisible is not kept here.
	 */
	private final List tagViews;
	/**
	 * Color resource ids not yet handed out by nextTagColor; filled in readAttributes and refilled
	 * each time the last one is taken.
	 */
	private final List availableColors;
	private final int tagBackground = DrawableIds.shape_tag;
	/**
	 * Size, height and padding are read only when a tag view is created, so changing them affects
	 * only views created later.
	 */
	private int tagTextSize;
	private int tagHeight;
	private int textColor;
	/**
	 * Called with true after a new tag view is added and with false after removeTag removes one;
	 * duplicates and clearTags do not call it.
	 */
	private BooleanCallback tagChangeListener;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	
	/**
	 * Returns the live list, not a copy, so changes made through it change what hasTag and
	 * getCurrentTagCount see.
	 */
	public List getmCurrentTag(){
		return currentTags;
	}
	
	/**
	 * Replaces all tags: clears, then adds each label's name through addTag, so each gets a pool
	 * color and no CircleLabel is kept on its view. A null list leaves the view empty, and every
	 * element must be a CircleLabel or the cast fails.
	 */
	public void setCircleTag(List circleTags){
    	clearTags();
    	if(circleTags != null){
    		customTags.addAll(circleTags);
    		for(Object circleTag : circleTags){
    			CircleLabel label = (CircleLabel) circleTag;    			
    			this.addTag(label.getLabelName());
    		}
    	}
    }
	
	/**
	 * Same as setCircleTag but goes through addCircleTag, so tags use the fixed tagBackground and
	 * each view keeps its CircleLabel under the color_tagview key.
	 */
	public void setCircleTagList(List circleTags){
    	clearTags();
    	if(circleTags != null){
    		customTags.addAll(circleTags);
    		for(Object circleTag : circleTags){
    			CircleLabel label = (CircleLabel) circleTag;
    			this.addCircleTag(label);
    		}
    	}
    }
	
	/**
	 * Appends without clearing, and only labels whose id is null or empty; labels with an id are
	 * skipped. The list must not be null, as the loop dereferences it.
	 */
	public void setCustomCircleTagList(List circleTags){
		for(Object circleTag : circleTags){
			CircleLabel label = (CircleLabel) circleTag;    
			if(TextUtils.isEmpty(label.getLabelId())){
				customTags.add(label);
    			this.addCircleTag(label);
			}
		}
    }
	
	/**
	 * Replaces the reference labels used by getCurrentCircleTag; the list must not be null, since
	 * ArrayList.addAll throws on null.
	 */
	public void setSystemTag(List tags){
		this.systemTags.clear();
		this.systemTags.addAll(tags);
	}
	
	/**
	 * Removes every child, including the custom label view; systemTags is kept and the change
	 * listener is not called.
	 */
	public void clearTags(){
		this.customTags.clear();
		this.currentTags.clear();
		tagViews.clear();
		removeAllViews();
	}
	
	/**
	 * Draws a color without replacement: with several left, a random one is removed and returned;
	 * with only one left, it is returned and the pool refilled. With the ten colors of
	 * initColorPool, draws one to nine shrink the pool to one, and the tenth returns that last
	 * color and refills to ten, so no color repeats within a round of ten.
	 */
	private int nextTagColor(){
    	int count = availableColors.size();
    	int colorRes = -1 ;
    	if(count == 1){
    		colorRes = (Integer) availableColors.get(0);
    		availableColors.remove(0);
    		this.initColorPool();
    	} else {
    		int index = new Random().nextInt(count);
    		colorRes = (Integer) availableColors.get(index);
    		availableColors.remove(index);
    	}
    	return colorRes;
    }
	
	/**
	 * Creates a single-line TextView for a new name, adds it as a child, which gives it default
	 * FlowLayoutParams, and tags it with the name so findViewWithTag can find it later. For a name
	 * already present nothing changes, the listener is not called, and the existing view is
	 * returned.
	 */
	public TextView addTag(String tag){
		TextView textView = null;
		if(!hasTag(tag)){
		textView = new TextView(this.getContext());
		textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity( Gravity.CENTER );
        textView.setBackgroundResource(nextTagColor());
        textView.setHeight(AppVersionUtils.dpToPx(getContext(), tagHeight));
        textView.setTextColor(textColor);
        textView.setText(tag);
        this.addView(textView);
        textView.setTag(tag);
        tagViews.add(textView);
        currentTags.add(tag);
        if(tagChangeListener != null){
        	tagChangeListener.onStateChanged(true);
        }
		} else {
        	textView = (TextView) findViewWithTag(tag);
        }
        return textView;
	}
	
	/**
	 * Like addTag but uses the label's name and the fixed tagBackground; the CircleLabel itself is
	 * kept on the view under the color_tagview key, next to the plain name tag used for lookups.
	 */
	public TextView addCircleTag(CircleLabel label){
		String circleLabelName = label.getLabelName();
		TextView textView = null;
		if(!hasTag(circleLabelName)){
		textView = new TextView(this.getContext());
		textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setGravity( Gravity.CENTER );
        textView.setBackgroundResource(tagBackground);
        textView.setHeight(AppVersionUtils.dpToPx(getContext(), tagHeight));
        textView.setTextColor(textColor);
        textView.setText(circleLabelName);
        this.addView(textView);
        textView.setTag(circleLabelName);
        textView.setTag(HotappViewIds.color_tagview,label);
        tagViews.add(textView);
        currentTags.add(circleLabelName);
        if(tagChangeListener != null){
        	tagChangeListener.onStateChanged(true);
        }
		} else {
        	textView = (TextView) findViewWithTag(circleLabelName);
        }
        return textView;
	}
	
	public int getCurrentTagCount(){
		return currentTags.size();
	}
	
	/**
	 * Does nothing for an unknown name. Both findViewWithTag calls run while the view is still a
	 * child, so they find the same view; the listener then gets false.
	 */
	public void removeTag(String tag){
		if(hasTag(tag)){
			tagViews.remove(findViewWithTag(tag));
			currentTags.remove(tag);
			removeView(findViewWithTag(tag));

        if(tagChangeListener != null){
        	tagChangeListener.onStateChanged(false);
        }
		}
	}
	
	public BooleanCallback getOnTagChangeListener(){
		return this.tagChangeListener;
	}
	
	public void setOnTagChangeListener(BooleanCallback listener){
		this.tagChangeListener = listener;
	}
	
	/**
	 * Matches by equals against currentTags, so it is case-sensitive and ignores views not added
	 * through addTag or addCircleTag.
	 */
	public boolean hasTag(String tag){
		return currentTags.contains(tag);
	}
	
	/**
	 * Disabling gives the tag the plain tagBackground; enabling draws a new pool color, so a
	 * re-enabled tag usually changes color and uses up a pool entry.
	 */
	public void setTagEnabled(String tag,boolean isEnabled){
		if(hasTag(tag)){
            TextView textView = (TextView) findViewWithTag(tag);
            textView.setEnabled(isEnabled);
            if(!isEnabled){
            	textView.setBackgroundResource(tagBackground);
            } else {
            	textView.setBackgroundResource(nextTagColor());
            }
        }
	}
	
	/**
	 * Same background switch as setTagEnabled but leaves the view's enabled state alone.
	 */
	public void setTagHighlighted(String tag,boolean isHighlight){
		if(hasTag(tag)){
            TextView textView = (TextView) findViewWithTag(tag);
            if(isHighlight){
            	textView.setBackgroundResource(nextTagColor());
            } else {
            	textView.setBackgroundResource(tagBackground);
            }
        }
	}
	
	/**
	 * Applies setTagEnabled to each label whose name is shown; names not present are skipped.
	 */
	public void setTagsEnabled(List circleLabels,boolean isEnabled){
		CircleLabel label;
    	for(Object obj : circleLabels){
    		label = (CircleLabel) obj;
    		if(hasTag(label.getLabelName())){
	            setTagEnabled(label.getLabelName(),isEnabled);
	        }
    	}
	}
	
	public void setTagsHighlighted(List circleLabels,boolean isHighlight){
		CircleLabel label;
    	for(Object obj : circleLabels){
    		label = (CircleLabel) obj;
    		if(hasTag(label.getLabelName())){
    			setTagHighlighted(label.getLabelName(),isHighlight);
	        }
    	}
	}
	
	/**
	 * Returns the live list of tag views, not a copy.
	 */
	public List getAllTagView(){
		return tagViews;
	}
	
	/**
	 * Sizes of zero or less are ignored and the previous value is kept.
	 */
	public void setTagTextSize(int size){
		if(size > 0)
			this.tagTextSize = size;
	}
	
	/**
	 * Heights of zero or less are ignored; the value is passed through dpToPx when a tag is built.
	 */
	public void setTagHeight(int height){
		if(height > 0)
			this.tagHeight = height;
	}
	
	/**
	 * Padding for tag views created afterwards; existing views keep theirs.
	 */
	public void setTagPadding(int left,int top,int right,int bottom){
		this.paddingLeft = left;
		this.paddingTop =top;
		this.paddingRight = right;
		this.paddingBottom = bottom;
	}
	
	 /**
	  * A spacing set on the child's own params overrides the view-wide value read from attributes.
	  */
	 private int resolveHorizontalSpacing(FlowLayoutParams lp) {
	        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
	    }

	    private int resolveVerticalSpacing(FlowLayoutParams lp) {
	        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
	    }

	    /**
	     * Reads spacing and orientation, each defaulting to zero, then fills the color pool and
	     * sets the tag text color. It runs last in every constructor, so the pool is ready before
	     * any tag can be added.
	     */
	    private void readAttributes(Context context, AttributeSet attrs) {
	        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ColorTagView);
	        try {
	            horizontalSpacing = typedArray.getDimensionPixelSize(
	            		Styleables.ColorTagView_horizontalSpacing, zeroValue);
	            verticalSpacing = typedArray.getDimensionPixelSize(
	            		Styleables.ColorTagView_verticalSpacing, zeroValue);
	            orientation = typedArray.getInteger(Styleables.ColorTagView_tagOrientation, zeroValue);
	        } finally {
	            // Recycling in finally returns the array even if a read throws.
	            typedArray.recycle();
	        }
	        this.initColorPool();
	        textColor = getResources().getColor(ColorRes.gray_light);
	    }
	    
	    /**
	     * Appends without clearing first, so calling it while colors remain leaves duplicates,
	     * which are then drawn more often.
	     */
	    public void initColorPool(){
	    	availableColors.add(ColorRes.color1);
	    	availableColors.add(ColorRes.color2);
	    	availableColors.add(ColorRes.color3);
	    	availableColors.add(ColorRes.color4);
	    	availableColors.add(ColorRes.color5);
	    	availableColors.add(ColorRes.color6);
	    	availableColors.add(ColorRes.color7);
	    	availableColors.add(ColorRes.color8);
	    	availableColors.add(ColorRes.color9);
	    	availableColors.add(ColorRes.color10);
	    }
	    
	    /**
	     * Shows or hides one extra view whose text and tag come from the circle_custom_label
	     * string, with clicks going to a TagEditClickListener built from this view and the
	     * activity. It is added straight to the children, not through addTag, and the
	     * findViewWithTag checks keep it from being added twice or removed when absent. Unlike
	     * tags, it ellipsizes at the end.
	     */
	    public void setCustomLabelVisible(boolean isVisible,Activity activity){
	    	String label = this.getResources().getString(StringResourceIds.circle_custom_label);
	    	if(isVisible && findViewWithTag(label) == null){
	    		TextView textView = new TextView(this.getContext());
	    		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize);
	    		textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	    		textView.setBackgroundResource(tagBackground);
	    		textView.setEllipsize(TruncateAt.valueOf("END"));
	    		textView.setGravity( Gravity.CENTER );
	    		textView.setHeight(AppVersionUtils.dpToPx(getContext(), tagHeight));
	    		textView.setTextColor(textColor);
	    		textView.setText(label);
	    		addView(textView);
	    		textView.setTag(label);
	    		textView.setOnClickListener(new TagEditClickListener(this,activity));
	        } else if(!isVisible && findViewWithTag(label) != null){
	        	// the custom label view is not tracked in currentTags
	        	if(hasTag(label)){
	        		removeTag(label);
	        	} else {
	        		removeView(findViewWithTag(label));
	        	}
	        }
	    }
	    
	    /**
	     * Turns each current name into a CircleLabel, in currentTags order: the first system label
	     * with that name if any, else a new label with null id. j equal to the system count means
	     * the inner loop ended without a match. Example: system labels A and B with current names
	     * B and X give the B label and a new X label.
	     */
	    public List getCurrentCircleTag(){
	    	int currentTagCount = currentTags.size();
	    	int circleTagCount = systemTags.size();
	    	List list = new ArrayList();
	    	for(int i = 0;i<currentTagCount;i++){
	    		int j;
	    		for(j=0;j < circleTagCount;j++){
	    			CircleLabel label = (CircleLabel)systemTags.get(j);
	    			if(label.getLabelName().equals(currentTags.get(i))){
	    				list.add(label);
	    				break;
	    			}
	    		}
	    		if(j == circleTagCount){
	    			list.add(new CircleLabel(null,(String)currentTags.get(i),null));
	    		}
	    	}
    		return list;
	    }
	    
	    /**
	     * Sets defaults (text size 13, height 22, side padding 5, no spacing, horizontal) before
	     * readAttributes, which may override spacing and orientation.
	     */
	    public ColorTagView(Context context) {
	        super(context);
	        currentTags = new ArrayList();
			circleTags = new ArrayList();
			systemTags = new ArrayList();
			customTags = new ArrayList();
			tagViews = new ArrayList();
			availableColors = new ArrayList();
			horizontalSpacing = zeroValue;
			verticalSpacing = zeroValue;
			orientation = zeroValue;
			tagTextSize = 13;
			tagHeight = 22;
			paddingLeft = 5;
			paddingTop = 0;
			paddingRight = 5;
			paddingBottom = 0;
			
			readAttributes(context, null);
	    }
	    
	    public ColorTagView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        currentTags = new ArrayList();
			circleTags = new ArrayList();
			systemTags = new ArrayList();
			customTags = new ArrayList();
			tagViews = new ArrayList();
			availableColors = new ArrayList();
			horizontalSpacing = zeroValue;
			verticalSpacing = zeroValue;
			orientation = zeroValue;
			tagTextSize = 13;
			tagHeight = 22;
			paddingLeft = 5;
			paddingTop = 0;
			paddingRight = 5;
			paddingBottom = 0;
			
			readAttributes(context, attrs);
	    }

	    public ColorTagView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        currentTags = new ArrayList();
			circleTags = new ArrayList();
			systemTags = new ArrayList();
			customTags = new ArrayList();
			tagViews = new ArrayList();
			availableColors = new ArrayList();
			horizontalSpacing = zeroValue;
			verticalSpacing = zeroValue;
			orientation = zeroValue;
			tagTextSize = 13;
			tagHeight = 22;
			paddingLeft = 5;
			paddingTop = 0;
			paddingRight = 5;
			paddingBottom = 0;

			readAttributes(context, attrs);
	    }
	    
	    /**
	     * Places each child at the x and y that onMeasure stored in its FlowLayoutParams, using
	     * its measured size; it computes nothing itself, so it depends on a measure pass with the
	     * current children.
	     */
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        final int count = this.getChildCount();
	        int childLeft;
			int childTop;
	        for (int i = 0; i < count; i++) {
	            final View child = this.getChildAt(i);
	            final FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
	            childLeft = lp.x;
	            childTop = lp.y;
	            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
	                    childTop + child.getMeasuredHeight());
	        }
	    }

	    /**
	     * Rejecting other params makes the framework convert them through generateLayoutParams, so
	     * every child carries the FlowLayoutParams that onMeasure and onLayout cast to.
	     */
	    @Override
	    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	        return p instanceof FlowLayoutParams;
	    }

	    /**
	     * Used for children added without params, such as the tag views; both dimensions wrap
	     * content.
	     */
	    protected FlowLayoutParams createDefaultLayoutParams() {
	        return new FlowLayoutParams(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    }

	    @Override
	    protected LayoutParams generateDefaultLayoutParams() {
	        return createDefaultLayoutParams();
	    }

	    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
	        return new FlowLayoutParams(this, getContext(), attrs);
	    }

	    @Override
	    public LayoutParams generateLayoutParams(AttributeSet attrs) {
	        return createLayoutParams(attrs);
	    }

	    protected FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
	        return new FlowLayoutParams(this, p);
	    }

	    @Override
	    protected LayoutParams generateLayoutParams(LayoutParams p) {
	        return createLayoutParams(p);
	    }
	    
	    /**
	     * Lays children out along lines: for orientation 0 a line is a row whose length runs along
	     * the width, otherwise a column limited by the height. A child wraps when its params ask
	     * for a new line, or when its end would pass lineLimit unless the line mode is
	     * UNSPECIFIED.
	     */
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // For columns this is replaced by the height, and the line mode then follows the
	        // height spec.
	        int lineLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
	        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
	        
	        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	        int lineMode = MeasureSpec.getMode(heightMeasureSpec);
	        if(orientation == 0){
	        	lineMode = widthMode;
	        } else {
	        	lineLimit = heightSize;
	        }
	        
	        // These keep track of the space we are using on the current row (or
	        // column, if vertical).
	        int cellThickness = 0;
	        // cellThickness is the current line's thickness plus spacing, added to mLineThickness
	        // on wrap; cellLength is that thickness without spacing, used for the final size;
	        // mLineLength is where the next child starts; mLineThickness is the current line's
	        // offset.
	        int cellLength = 0;
	        int mLineLength = 0;
	        int mLineThickness = 0;
	        
	        int measuredWidth = 0;
	        int measuredHeight = 0;
	        
	        final int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            View child = getChildAt(i);
	            // GONE children are neither measured nor given a new position.
	            if(child.getVisibility() != View.GONE){
	            	FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
		            // 将child测量，给child的mMeasuredWidth和mMeasuredHeight两个变量赋值
		            child.measure(
		            		getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
		            				(lp.width)),
		            		getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
		            				(lp.height)));
		            
		            int childHorizontalSpacing = resolveHorizontalSpacing(lp);
		            int childVerticalSpacing = resolveVerticalSpacing(lp);
		            int childWidth = child.getMeasuredWidth();
		            int childHeight = child.getMeasuredHeight();
		            
		            int childThickness,childLength;
		            if(orientation == 0){
		            	childThickness = childHeight;
		                childLength = childWidth;
		            } else {
		            	childLength = childHeight;
		                childThickness = childWidth;
		                // In columns the gap between neighbours on a line is the vertical one and
		                // between lines the horizontal one, so the two are swapped to keep the
		                // code below orientation-free.
		                int temp = childHorizontalSpacing;
		                childHorizontalSpacing = childVerticalSpacing;
		                childVerticalSpacing = temp;
		            }
		            
		            // posLength is where this child would end on the current line; mLineLength
		            // also adds the gap after it for the next child.
		            int posLength = mLineLength + childLength;
		            mLineLength = posLength + childHorizontalSpacing;
		            
		            int newCellThickness;
		            // On wrap the previous line's thickness is added to the offset and the child
		            // starts at length zero. If the very first child is too long, cellThickness is
		            // still zero, so no empty line appears before it.
		            if (lp.newLine || (lineMode != MeasureSpec.UNSPECIFIED && posLength > lineLimit)) {
		                cellLength = childThickness;
		                newCellThickness = childThickness + childVerticalSpacing;
		                mLineLength = childHorizontalSpacing + childLength;
		                mLineThickness += cellThickness;
		                posLength = childLength;
		            } else {
		            	newCellThickness = cellThickness;
		            }
		            
		            // The line keeps its thickest child; on a fresh line newCellThickness starts
		            // from this child.
		            cellThickness = Math.max(newCellThickness, childVerticalSpacing + childThickness);
		            cellLength = Math.max(cellLength, childThickness);
		            
		            int childLeft, childTop;
		            if(orientation == 0){
		            	// Example, horizontal, lineLimit 100, spacings 10 and 5, children 40 by
		            	// 20: the first ends at 40 at left 0; the second ends at 90 at left 50;
		            	// the third would end at 140, wraps, and mLineThickness becomes 25, so it
		            	// sits at left 0, top 25, giving 90 by 45 before padding.
		            	childLeft = getPaddingLeft() + posLength - childLength;
		            	childTop = getPaddingTop() + mLineThickness;
		            } else {
		            	childLeft = getPaddingLeft() + mLineThickness;
		            	childTop = getPaddingTop() + posLength - childHeight;
		            }
		            
		            lp.setPosition(childLeft, childTop);
		            
		            // Width grows to the longest line end; height is the last line's offset plus
		            // its thickness without trailing spacing.
		            measuredWidth = Math.max(measuredWidth, posLength);
		            measuredHeight = mLineThickness+cellLength;
	            }
	        }
	        // For columns measuredWidth holds the length and measuredHeight the thickness, so
	        // padding is matched to those axes and the two are swapped back below, where
	        // resolveSize keeps each within its spec.
	        if(orientation == 0){
	        	measuredWidth += getPaddingLeft() + getPaddingRight();
	        	measuredHeight += getPaddingBottom() + getPaddingTop();
	        } else {
	        	measuredWidth += getPaddingBottom() + getPaddingTop();
	        	measuredHeight += getPaddingLeft() + getPaddingRight();
	        }
	        if(orientation == 0){
	        	setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec),
		        		View.resolveSize(measuredHeight, heightMeasureSpec));
	        } else {
	        	setMeasuredDimension(View.resolveSize(measuredHeight, widthMeasureSpec),
	        			View.resolveSize(measuredWidth, heightMeasureSpec));
	        }
	    }
	    
}
