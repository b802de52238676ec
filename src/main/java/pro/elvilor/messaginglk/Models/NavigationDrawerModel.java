/*
 * Holds the text of one navigation drawer entry.
 */
package pro.elvilor.messaginglk.Models;

public class NavigationDrawerModel {
    public String name;
    public NavigationDrawerModel(String name) {
        this.name = name;

    }
}
