/*
 * Immutable value holding a menu item id and the two drawables BottomNavController swaps on it,
 * with equality over all three ints.
 */
package app.navigation;

final class NavigationIconRes {
    private final int id;
    private final int activeIcon;
    private final int inactiveIcon;

    public final int getId() {
        return this.id;
    }

    public final int getActiveIcon() {
        return this.activeIcon;
    }

    public final int getInactiveIcon() {
        return this.inactiveIcon;
    }

    public NavigationIconRes(int id, int activeIcon, int inactiveIcon) {
        this.id = id;
        this.activeIcon = activeIcon;
        this.inactiveIcon = inactiveIcon;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NavigationIconRes)) {
            return false;
        } else {
            NavigationIconRes that = (NavigationIconRes)other;
            if (this.id != that.id) {
                return false;
            } else if (this.activeIcon != that.activeIcon) {
                return false;
            } else {
                return this.inactiveIcon == that.inactiveIcon;
            }
        }
    }

    /**
     * Combines the three ints with multiplier 31, where Integer.hashCode is the value itself. For
     * id 1, active 2 and inactive 3 this gives (1*31+2)*31+3 = 1026, and equal objects always
     * match because equals compares the same three fields.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.id);
        result = result * 31 + Integer.hashCode(this.activeIcon);
        return result * 31 + Integer.hashCode(this.inactiveIcon);
    }

    public String toString() {
        return "NavigationIconRes(id=" + this.id + ", active=" + this.activeIcon + ", inactive=" + this.inactiveIcon + ")";
    }
}
