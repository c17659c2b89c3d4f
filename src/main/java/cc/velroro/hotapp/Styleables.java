/*
 * Holds attribute-id arrays for custom views and, beside each array, named index constants that
 * give a position in it. For every array the constants cover each index from 0 to its length minus
 * one exactly once. They are not declared in array order, so an attribute's place must be read
 * from its constant and never assumed. The class has only static members and an empty public
 * constructor.
 */
package cc.velroro.hotapp;

/**
 * 样式定义类
 */
public final class Styleables
{
    /**
     * Nine ids; the nine CircleFlowIndicator_ constants use indices 0 through 8, with activeColor
     * first at 0 and activeRadius last at 8. Reordering any array here without renumbering its
     * constants would make every lookup by those constants hit the wrong attribute.
     */
    public static final int[] CircleFlowIndicator = new int[] { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_activeRadius = 8;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_circleSeparation = 7;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int[] ColorTagView = new int[] { 2130771978, 2130771979, 2130771980 };
    public static final int ColorTagView_horizontalSpacing = 0;
    public static final int ColorTagView_tagOrientation = 2;
    public static final int ColorTagView_verticalSpacing = 1;
    /**
     * Separate from ColorTagView: these three entries are indexed by the
     * ColorTagView_LayoutParams_ constants, where newLine is first at 0.
     */
    public static final int[] ColorTagView_LayoutParams = new int[] { 2130771981, 2130771982, 2130771983 };
    public static final int ColorTagView_LayoutParams_layout_horizontalSpacing = 1;
    public static final int ColorTagView_LayoutParams_layout_newLine = 0;
    public static final int ColorTagView_LayoutParams_layout_verticalSpacing = 2;
    public static final int[] CustomTheme = new int[] { 2130771984 };
    public static final int CustomTheme_gifMoviewViewStyle = 0;
    public static final int[] GifMoviewView = new int[] { 2130771985, 2130771986 };
    public static final int GifMoviewView_gif = 0;
    public static final int GifMoviewView_paused = 1;
    public static final int[] LoadingImageView = new int[] { 2130771987, 2130771988, 2130771989 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * Seventeen ids indexed 0 to 16; mapType is first at 0 and ambientEnabled last at 16, so
     * appending an id would need a new index of 17.
     */
    public static final int[] MapAttrs = new int[] { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006 };
    public static final int MapAttrs_ambientEnabled = 16;
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_liteMode = 6;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 7;
    public static final int MapAttrs_uiMapToolbar = 15;
    public static final int MapAttrs_uiRotateGestures = 8;
    public static final int MapAttrs_uiScrollGestures = 9;
    public static final int MapAttrs_uiTiltGestures = 10;
    public static final int MapAttrs_uiZoomControls = 11;
    public static final int MapAttrs_uiZoomGestures = 12;
    public static final int MapAttrs_useViewLifecycle = 13;
    public static final int MapAttrs_zOrderOnTop = 14;
    public static final int[] Numpad = new int[] { 2130772007 };
    public static final int Numpad_play_dtmf = 0;
    public static final int[] SlidingTab = new int[] { 2130771968 };
    public static final int SlidingTab_orientation = 0;
    /**
     * Mixes seven framework attributes, at indices 0 to 6 matching the ToggleImageButton_android_
     * constants, with three app ids at 7 to 9 for checked, unchecked and bgdrawables.
     */
    public static final int[] ToggleImageButton = new int[] { android.R.attr.id, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.scaleType, android.R.attr.height, android.R.attr.width, android.R.attr.layout_weight, 2130772008, 2130772009, 2130772010 };
    public static final int ToggleImageButton_android_height = 4;
    public static final int ToggleImageButton_android_id = 0;
    public static final int ToggleImageButton_android_layout_height = 2;
    public static final int ToggleImageButton_android_layout_weight = 6;
    public static final int ToggleImageButton_android_layout_width = 1;
    public static final int ToggleImageButton_android_scaleType = 3;
    public static final int ToggleImageButton_android_width = 5;
    public static final int ToggleImageButton_bgdrawables = 9;
    public static final int ToggleImageButton_checked = 7;
    public static final int ToggleImageButton_unchecked = 8;
    public static final int[] ViewFlow = new int[] { 2130772011 };
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * morebutton_moretext is at index 0 and morebutton_moreimage at 1, the reverse of the order in
     * which they are declared.
     */
    public static final int[] morebutton = new int[] { 2130772012, 2130772013 };
    public static final int morebutton_moreimage = 1;
    public static final int morebutton_moretext = 0;
    public static final int[] setupItem = new int[] { 2130772014, 2130772015, 2130772016 };
    public static final int setupItem_setupicon = 0;
    public static final int setupItem_setuptext = 1;
    public static final int setupItem_viewtype = 2;
    public static final int[] setupItemWithDetail = new int[] { 2130772017, 2130772018 };
    public static final int setupItemWithDetail_detailText = 1;
    public static final int setupItemWithDetail_titleText = 0;

    /**
     * Instantiating the class has no effect; all of its data is static.
     */
    public Styleables()
    {
    }
}
