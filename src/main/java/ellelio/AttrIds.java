/*
 * Holds named int constants with no methods or instance state. Every value is distinct, and the
 * values rise strictly in declaration order from 2130903042 to 2130904088, with gaps between them.
 * Most fields take a literal in their declaration, which makes them compile-time constants. The
 * rest are blank finals assigned in static blocks, which run once in textual order when AttrIds is
 * initialised. Both kinds read the same at run time, but they differ for switch labels and for how
 * calling classes are compiled.
 */
package ellelio;

public final class AttrIds {
  /**
   * A final field initialised from a literal is a constant variable, so the compiler copies
   * 2130903042 into every class that reads it. Changing the value reaches those callers only after
   * they are recompiled, and the field may be used as a switch case label.
   */
  public static final int actionBarDivider = 2130903042;
  public static final int actionBarItemBackground = 2130903043;
  /**
   * No initialiser here, so this field and actionBarSize are blank finals that the static block
   * below must assign exactly once; leaving either unassigned or assigning it twice is a compile
   * error.
   */
  public static final int actionBarPopupTheme;
  public static final int actionBarSize;
  static {
    // Because actionBarPopupTheme is assigned here rather than in its declaration, it is not a
    // constant variable. Callers read it from AttrIds at run time, which triggers class
    // initialisation, and it cannot be a switch case label: case AttrIds.actionBarPopupTheme does
    // not compile while case AttrIds.actionBarDivider does.
    actionBarPopupTheme = 2130903044;
    actionBarSize = 2130903045;
  }
  public static final int actionBarSplitStyle = 2130903046;
  /**
   * Same blank-final pattern; moving the literal from the following block into this declaration
   * would turn actionBarStyle into a constant that callers inline.
   */
  public static final int actionBarStyle;
  static {
    actionBarStyle = 2130903047;
  }
  public static final int actionBarTabBarStyle = 2130903048;
  public static final int actionBarTabStyle = 2130903049;
  public static final int actionBarTabTextStyle = 2130903050;
  public static final int actionBarTheme;
  public static final int actionBarWidgetTheme;
  static {
    // Both fields get their values in one block. The block runs after the initialisers written
    // above it and before those written below. No initialiser reads another field, so that order
    // changes no value.
    actionBarTheme = 2130903051;
    actionBarWidgetTheme = 2130903052;
  }
  public static final int actionButtonStyle = 2130903053;
  public static final int actionDropDownStyle = 2130903054;
  public static final int actionLayout = 2130903055;
  public static final int actionMenuTextAppearance = 2130903056;
  public static final int actionMenuTextColor = 2130903057;
  public static final int actionModeBackground = 2130903058;
  public static final int actionModeCloseButtonStyle = 2130903059;
  public static final int actionModeCloseContentDescription = 2130903060;
  public static final int actionModeCloseDrawable = 2130903061;
  public static final int actionModeCopyDrawable = 2130903062;
  public static final int actionModeCutDrawable = 2130903063;
  public static final int actionModeFindDrawable = 2130903064;
  public static final int actionModePasteDrawable = 2130903065;
  public static final int actionModePopupWindowStyle;
  static {
    actionModePopupWindowStyle = 2130903066;
  }
  public static final int actionModeSelectAllDrawable = 2130903067;
  public static final int actionModeShareDrawable = 2130903068;
  public static final int actionModeSplitBackground = 2130903069;
  public static final int actionModeStyle;
  static {
    actionModeStyle = 2130903070;
  }
  public static final int actionModeTheme = 2130903071;
  public static final int actionModeWebSearchDrawable = 2130903072;
  public static final int actionOverflowButtonStyle;
  public static final int actionOverflowMenuStyle;
  static {
    actionOverflowButtonStyle = 2130903073;
    actionOverflowMenuStyle = 2130903074;
  }
  public static final int actionProviderClass = 2130903075;
  /**
   * Values are not consecutive: actionProviderClass is 2130903075 and this is 2130903077, so
   * 2130903076 names no field here, and one id cannot be derived from another by adding one.
   */
  public static final int actionViewClass = 2130903077;
  public static final int activityChooserViewStyle = 2130903078;
  /**
   * Another gap: activityChooserViewStyle is 2130903078 and this is 2130903082, leaving 2130903079
   * to 2130903081 unused by this class.
   */
  public static final int alertDialogButtonGroupStyle = 2130903082;
  public static final int alertDialogCenterButtons;
  public static final int alertDialogStyle;
  public static final int alertDialogTheme;
  static {
    // Three blank finals are assigned together, and each must get exactly one value.
    // alertDialogTheme at 2130903085 still sits below allowStacking at 2130903087, so the
    // ascending order holds across the block boundary.
    alertDialogCenterButtons = 2130903083;
    alertDialogStyle = 2130903084;
    alertDialogTheme = 2130903085;
  }
  public static final int allowStacking = 2130903087;
  public static final int alpha = 2130903088;
  public static final int alphabeticModifiers = 2130903089;
  /**
   * A range test from alphabeticModifiers to arrowHeadLength would also accept 2130903090 to
   * 2130903097, none of which names a field, because of the gap after 2130903089.
   */
  public static final int arrowHeadLength = 2130903098;
  public static final int arrowShaftLength = 2130903099;
  public static final int autoCompleteTextViewStyle;
  static {
    autoCompleteTextViewStyle = 2130903103;
  }
  public static final int autoSizeMaxTextSize = 2130903104;
  public static final int autoSizeMinTextSize = 2130903105;
  public static final int autoSizePresetSizes = 2130903106;
  public static final int autoSizeStepGranularity = 2130903107;
  public static final int autoSizeTextType = 2130903108;
  public static final int background = 2130903110;
  public static final int backgroundSplit = 2130903117;
  public static final int backgroundStacked = 2130903118;
  public static final int backgroundTint = 2130903119;
  public static final int backgroundTintMode = 2130903120;
  public static final int barLength = 2130903124;
  /**
   * barLength is 2130903124 and this is 2130903143, so the eighteen values 2130903125 to
   * 2130903142 between them are unused.
   */
  public static final int borderlessButtonStyle = 2130903143;
  public static final int buttonBarButtonStyle = 2130903165;
  public static final int buttonBarNegativeButtonStyle = 2130903166;
  public static final int buttonBarNeutralButtonStyle = 2130903167;
  public static final int buttonBarPositiveButtonStyle = 2130903168;
  public static final int buttonBarStyle = 2130903169;
  public static final int buttonCompat = 2130903170;
  public static final int buttonGravity = 2130903171;
  public static final int buttonIconDimen = 2130903172;
  public static final int buttonPanelSideLayout = 2130903173;
  public static final int buttonStyle;
  static {
    // buttonStyle gets its value in a static block, while its neighbours buttonPanelSideLayout and
    // buttonStyleSmall are inline constants. A new value here reaches already compiled callers,
    // but a new value for buttonStyleSmall does not until they are recompiled.
    buttonStyle = 2130903175;
  }
  public static final int buttonStyleSmall = 2130903176;
  public static final int buttonTint = 2130903177;
  public static final int buttonTintMode = 2130903178;
  public static final int checkboxStyle;
  static {
    checkboxStyle = 2130903198;
  }
  public static final int checkedTextViewStyle = 2130903207;
  public static final int closeIcon = 2130903244;
  public static final int closeItemLayout = 2130903251;
  public static final int collapseContentDescription = 2130903252;
  public static final int collapseIcon = 2130903253;
  public static final int color = 2130903259;
  public static final int colorAccent;
  static {
    colorAccent = 2130903260;
  }
  public static final int colorBackgroundFloating = 2130903261;
  public static final int colorButtonNormal;
  public static final int colorControlActivated;
  public static final int colorControlHighlight;
  public static final int colorControlNormal;
  static {
    // Four consecutive values, 2130903262 to 2130903265, are assigned in one block. Like every
    // field here they are distinct, so a map keyed on these ints gives each value exactly one
    // name.
    colorButtonNormal = 2130903262;
    colorControlActivated = 2130903263;
    colorControlHighlight = 2130903264;
    colorControlNormal = 2130903265;
  }
  public static final int colorError = 2130903266;
  /**
   * Blank final; the six values 2130903267 to 2130903272 between colorError at 2130903266 and this
   * field's 2130903273 are unused.
   */
  public static final int colorPrimary;
  static {
    colorPrimary = 2130903273;
  }
  public static final int colorPrimaryDark = 2130903274;
  public static final int colorSwitchThumbNormal;
  static {
    colorSwitchThumbNormal = 2130903281;
  }
  public static final int commitIcon = 2130903282;
  public static final int contentDescription = 2130903291;
  public static final int contentInsetEnd = 2130903292;
  public static final int contentInsetEndWithActions = 2130903293;
  public static final int contentInsetLeft = 2130903294;
  public static final int contentInsetRight = 2130903295;
  public static final int contentInsetStart = 2130903296;
  public static final int contentInsetStartWithNavigation = 2130903297;
  public static final int controlBackground = 2130903307;
  public static final int customNavigationLayout = 2130903335;
  public static final int defaultQueryHint = 2130903344;
  public static final int dialogCornerRadius = 2130903349;
  public static final int dialogPreferredPadding = 2130903350;
  public static final int dialogTheme;
  static {
    dialogTheme = 2130903351;
  }
  public static final int displayOptions = 2130903353;
  public static final int divider = 2130903354;
  public static final int dividerHorizontal = 2130903355;
  public static final int dividerPadding = 2130903356;
  public static final int dividerVertical = 2130903357;
  public static final int drawableBottomCompat = 2130903366;
  public static final int drawableEndCompat = 2130903367;
  public static final int drawableLeftCompat = 2130903368;
  public static final int drawableRightCompat = 2130903369;
  public static final int drawableSize = 2130903370;
  public static final int drawableStartCompat = 2130903371;
  public static final int drawableTint = 2130903372;
  public static final int drawableTintMode = 2130903373;
  public static final int drawableTopCompat = 2130903374;
  public static final int drawerArrowStyle = 2130903375;
  public static final int dropDownListViewStyle;
  static {
    dropDownListViewStyle = 2130903376;
  }
  public static final int dropdownListPreferredItemHeight = 2130903378;
  public static final int editTextBackground = 2130903380;
  public static final int editTextColor = 2130903381;
  public static final int editTextStyle;
  static {
    editTextStyle = 2130903382;
  }
  public static final int elevation = 2130903383;
  public static final int expandActivityOverflowButtonDrawable = 2130903403;
  public static final int firstBaselineToTopHeight = 2130903428;
  public static final int font = 2130903452;
  public static final int fontFamily = 2130903453;
  public static final int fontProviderAuthority = 2130903455;
  public static final int fontProviderCerts = 2130903456;
  public static final int fontProviderFetchStrategy = 2130903457;
  public static final int fontProviderFetchTimeout = 2130903458;
  public static final int fontProviderPackage = 2130903459;
  public static final int fontProviderQuery = 2130903460;
  public static final int fontProviderSystemFontFamily = 2130903461;
  public static final int fontStyle = 2130903462;
  public static final int fontVariationSettings = 2130903463;
  public static final int fontWeight = 2130903464;
  public static final int gapBetweenBars = 2130903468;
  public static final int goIcon = 2130903470;
  public static final int height = 2130903481;
  public static final int hideOnContentScroll = 2130903488;
  public static final int homeAsUpIndicator = 2130903494;
  public static final int homeLayout = 2130903495;
  public static final int icon = 2130903498;
  public static final int iconTint = 2130903504;
  public static final int iconTintMode = 2130903505;
  public static final int iconifiedByDefault = 2130903506;
  public static final int imageButtonStyle;
  static {
    imageButtonStyle = 2130903511;
  }
  public static final int indeterminateProgressStyle = 2130903517;
  public static final int initialActivityCount = 2130903523;
  public static final int isLightTheme = 2130903525;
  public static final int itemPadding = 2130903535;
  public static final int lastBaselineToBottomHeight = 2130903557;
  public static final int layout = 2130903558;
  /**
   * lineHeight at 2130903633 follows layout at 2130903558, leaving 74 unused values between them.
   */
  public static final int lineHeight = 2130903633;
  public static final int listChoiceBackgroundIndicator = 2130903636;
  public static final int listChoiceIndicatorMultipleAnimated = 2130903637;
  public static final int listChoiceIndicatorSingleAnimated = 2130903638;
  public static final int listDividerAlertDialog = 2130903639;
  public static final int listItemLayout = 2130903640;
  public static final int listLayout = 2130903641;
  public static final int listMenuViewStyle;
  public static final int listPopupWindowStyle;
  static {
    listMenuViewStyle = 2130903642;
    listPopupWindowStyle = 2130903643;
  }
  public static final int listPreferredItemHeight = 2130903644;
  public static final int listPreferredItemHeightLarge = 2130903645;
  public static final int listPreferredItemHeightSmall = 2130903646;
  public static final int listPreferredItemPaddingEnd = 2130903647;
  public static final int listPreferredItemPaddingLeft = 2130903648;
  public static final int listPreferredItemPaddingRight = 2130903649;
  public static final int listPreferredItemPaddingStart = 2130903650;
  public static final int logo = 2130903651;
  public static final int logoDescription = 2130903652;
  public static final int maxButtonHeight = 2130903683;
  public static final int measureWithLargestChild = 2130903691;
  public static final int menu = 2130903692;
  public static final int multiChoiceItemLayout = 2130903735;
  public static final int navigationContentDescription = 2130903736;
  public static final int navigationIcon = 2130903737;
  public static final int navigationMode = 2130903739;
  public static final int numericModifiers = 2130903746;
  public static final int overlapAnchor = 2130903754;
  public static final int paddingBottomNoButtons = 2130903756;
  public static final int paddingEnd = 2130903758;
  public static final int paddingStart = 2130903761;
  public static final int paddingTopNoTitle = 2130903762;
  public static final int panelBackground = 2130903765;
  public static final int panelMenuListTheme;
  static {
    panelMenuListTheme = 2130903766;
  }
  public static final int panelMenuListWidth = 2130903767;
  public static final int popupMenuStyle = 2130903787;
  public static final int popupTheme = 2130903788;
  public static final int popupWindowStyle = 2130903789;
  public static final int preserveIconSpacing = 2130903793;
  public static final int progressBarPadding = 2130903795;
  public static final int progressBarStyle = 2130903796;
  public static final int queryBackground = 2130903800;
  public static final int queryHint = 2130903801;
  public static final int radioButtonStyle;
  static {
    // radioButtonStyle and ratingBarStyle each have their own static block; consecutive
    // single-field blocks simply run one after another during the same class initialisation.
    radioButtonStyle = 2130903804;
  }
  public static final int ratingBarStyle;
  static {
    ratingBarStyle = 2130903806;
  }
  public static final int ratingBarStyleIndicator = 2130903807;
  public static final int ratingBarStyleSmall = 2130903808;
  public static final int searchHintIcon = 2130903832;
  public static final int searchIcon = 2130903833;
  public static final int searchViewStyle;
  public static final int seekBarStyle;
  static {
    // Two blank finals with adjacent values 2130903834 and 2130903835, assigned together; neither
    // can serve as a switch label.
    searchViewStyle = 2130903834;
    seekBarStyle = 2130903835;
  }
  /**
   * selectableItemBackground at 2130903836 directly follows seekBarStyle at 2130903835 even though
   * seekBarStyle is a blank final, so the numbering does not depend on which initialisation form a
   * field uses.
   */
  public static final int selectableItemBackground = 2130903836;
  public static final int selectableItemBackgroundBorderless = 2130903837;
  public static final int showAsAction = 2130903848;
  public static final int showDividers = 2130903850;
  public static final int showText = 2130903853;
  public static final int showTitle = 2130903854;
  public static final int singleChoiceItemLayout = 2130903856;
  public static final int spinBars = 2130903867;
  public static final int spinnerDropDownItemStyle = 2130903868;
  public static final int spinnerStyle;
  static {
    spinnerStyle = 2130903869;
  }
  public static final int splitTrack = 2130903870;
  public static final int srcCompat = 2130903877;
  public static final int state_above_anchor = 2130903885;
  public static final int subMenuArrow = 2130903896;
  public static final int submitBackground = 2130903897;
  public static final int subtitle = 2130903898;
  public static final int subtitleTextAppearance = 2130903900;
  public static final int subtitleTextColor = 2130903901;
  public static final int subtitleTextStyle = 2130903902;
  public static final int suggestionRowLayout = 2130903906;
  public static final int switchMinWidth = 2130903907;
  public static final int switchPadding = 2130903908;
  public static final int switchStyle;
  static {
    switchStyle = 2130903909;
  }
  public static final int switchTextAppearance = 2130903910;
  public static final int textAllCaps = 2130903942;
  public static final int textAppearanceLargePopupMenu = 2130903953;
  public static final int textAppearanceListItem = 2130903955;
  public static final int textAppearanceListItemSecondary = 2130903956;
  public static final int textAppearanceListItemSmall = 2130903957;
  public static final int textAppearancePopupMenuHeader = 2130903959;
  public static final int textAppearanceSearchResultSubtitle = 2130903960;
  public static final int textAppearanceSearchResultTitle = 2130903961;
  public static final int textAppearanceSmallPopupMenu = 2130903962;
  public static final int textColorAlertDialogListItem = 2130903970;
  public static final int textColorSearchUrl;
  static {
    // Assigned in its own block, so reading textColorSearchUrl from another class always goes
    // through AttrIds at run time rather than an inlined copy.
    textColorSearchUrl = 2130903971;
  }
  public static final int textLocale = 2130903976;
  public static final int theme = 2130903987;
  public static final int thickness = 2130903989;
  public static final int thumbTextPadding = 2130903995;
  public static final int thumbTint = 2130903996;
  public static final int thumbTintMode = 2130903997;
  public static final int tickMark = 2130904001;
  public static final int tickMarkTint = 2130904002;
  public static final int tickMarkTintMode = 2130904003;
  public static final int tint = 2130904006;
  public static final int tintMode = 2130904007;
  public static final int title = 2130904008;
  public static final int titleMargin = 2130904012;
  public static final int titleMarginBottom = 2130904013;
  public static final int titleMarginEnd = 2130904014;
  public static final int titleMarginStart = 2130904015;
  public static final int titleMarginTop = 2130904016;
  public static final int titleMargins = 2130904017;
  public static final int titleTextAppearance = 2130904018;
  public static final int titleTextColor = 2130904019;
  public static final int titleTextStyle = 2130904020;
  public static final int toolbarNavigationButtonStyle;
  public static final int toolbarStyle;
  static {
    // Last static block in the class; once it has run during initialisation, every blank final in
    // AttrIds holds its value.
    toolbarNavigationButtonStyle = 2130904022;
    toolbarStyle = 2130904023;
  }
  public static final int tooltipForegroundColor = 2130904024;
  public static final int tooltipFrameBackground = 2130904025;
  public static final int tooltipText = 2130904027;
  public static final int track = 2130904032;
  public static final int trackTint = 2130904039;
  public static final int trackTintMode = 2130904040;
  public static final int ttcIndex = 2130904051;
  public static final int viewInflaterClass = 2130904058;
  public static final int voiceIcon = 2130904065;
  public static final int windowActionBar = 2130904079;
  public static final int windowActionBarOverlay = 2130904080;
  public static final int windowActionModeOverlay = 2130904081;
  public static final int windowFixedHeightMajor = 2130904082;
  public static final int windowFixedHeightMinor = 2130904083;
  public static final int windowFixedWidthMajor = 2130904084;
  public static final int windowFixedWidthMinor = 2130904085;
  public static final int windowMinWidthMajor = 2130904086;
  public static final int windowMinWidthMinor = 2130904087;
  /**
   * windowNoTitle at 2130904088 is the largest value and lies below Integer.MAX_VALUE of
   * 2147483647, so every value fits in an int and is positive; a literal above that limit would
   * not compile as an int.
   */
  public static final int windowNoTitle = 2130904088;
}
