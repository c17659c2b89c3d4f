package cc.velroro.hotapp.tab;

/**
 * One registry entry: a fragment class and two resource ids, fixed at construction since no
 * setters exist.
 */
class TabDefinition {

    private Class fragmentClass;
    private int titleRes;
    private int iconRes;

    TabDefinition(Class c, int t, int i) {
        this.fragmentClass = c;
        this.titleRes = t;
        this.iconRes = i;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

}
