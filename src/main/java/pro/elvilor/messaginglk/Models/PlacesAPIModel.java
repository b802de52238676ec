package pro.elvilor.messaginglk.Models;

/**
 * Reply type of NewDoapAPI.getPlaces. The reply is never read, so it has no members.
 */
public class PlacesAPIModel {
}
