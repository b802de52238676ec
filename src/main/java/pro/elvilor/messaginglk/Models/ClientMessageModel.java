/*
 * Holds one client-to-client message: the sending and receiving parties as ClientModel values, the
 * text, sender and type codes, the seen flag and the creation time. Every field has a getter and a
 * setter.
 */
package pro.elvilor.messaginglk.Models;

/**
 * One message between two clients. ClientChatActivity builds a local copy through the setters.
 */
public class ClientMessageModel {

    private int id;
    private int business;
    /**
     * from and receiver are whole ClientModel objects, so a locally built copy needs both set for
     * anything that reads their names or ids.
     */
    private ClientModel from;
    private ClientModel receiver;
    private String message;
    /**
     * A plain int kept beside the from object. Nothing here ties the two together, so setting one
     * leaves the other unchanged.
     */
    private int sender;
    private int type;
    /**
     * Ints default to 0, so a copy built without setIsSeen counts as not seen, and its id stays 0
     * until setId is called.
     */
    private int isSeen;
    private String created;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public ClientModel getFrom() {
        return from;
    }

    public void setFrom(ClientModel from) {
        this.from = from;
    }

    public ClientModel getReceiver() {
        return receiver;
    }

    public void setReceiver(ClientModel receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 means not seen yet.
     */
    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    /**
     * GMT time in "yyyy-MM-dd HH:mm:ss" form.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
