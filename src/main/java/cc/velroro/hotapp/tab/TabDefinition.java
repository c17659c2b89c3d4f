package cc.velroro.hotapp.tab;

/**
 * One registry entry: a fragment class, its tab icon and its title, fixed at construction since no
 * setters exist.
 */
class TabDefinition {

    private Class fragmentClass;
    private int iconRes;
    private int titleRes;

    TabDefinition(Class fragmentClass, int iconRes, int titleRes) {
        this.fragmentClass = fragmentClass;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

}
