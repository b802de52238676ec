/*
 * Declares an adapter class that has no fields, constructors or methods.
 */
package pro.elvilor.messaginglk.Adapters;

public class BusinessListAdapter {




}
