package pro.elvilor.messaginglk.Utils;

// Placeholder: PurchaseActivity only declares a field of this type and never uses it.
public class GoogleApiHelper {
}
