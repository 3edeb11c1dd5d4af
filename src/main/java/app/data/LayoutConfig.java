/*
 * Maps the layout XML onto objects that XStream fills by reflection from the annotated fields. The
 * root layout element holds a bottom_nav and a left_menu element, and each is read into a Menu. A
 * Menu takes home_index from an attribute, and each repeated item child becomes one LayoutItem in
 * its list. Readers reach the lists only through getItems, which never returns null.
 */
package app.data;

import com.obdara.app.uiconfig.LayoutItem;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout document: the bottom tabs and the left menu.
 */
@XStreamAlias("layout")
public class LayoutConfig {
    @XStreamAlias("bottom_nav")
    private Menu bottomNav;
    @XStreamAlias("left_menu")
    private Menu leftMenu;

    public Menu getBottomNav() {
        return bottomNav;
    }

    public Menu getLeftMenu() {
        return leftMenu;
    }

    /**
     * The bottom tabs or the left menu; home_index names the home tab.
     */
    public static class Menu {
        /**
         * Stays 0 when the attribute is absent, which points at the first item.
         */
        @XStreamAlias("home_index")
        @XStreamAsAttribute
        private int homeIndex;
        @XStreamImplicit(itemFieldName = "item")
        private List<LayoutItem> items;

        /**
         * XStream leaves the list null when the element holds no item.
         */
        public List<LayoutItem> getItems() {
            // The new list is kept in the field, so items added through the returned list stay in
            // the menu.
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public void setItems(List<LayoutItem> items) {
            this.items = items;
        }

        public int getHomeIndex() {
            return homeIndex;
        }

        public void setHomeIndex(int homeIndex) {
            this.homeIndex = homeIndex;
        }
    }
}
