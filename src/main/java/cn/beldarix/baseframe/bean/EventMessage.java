package cn.beldarix.baseframe.bean;

/**
 * An EventBus message: eventType names the receiver (a class name or an adapter hash),
 * eventData is the payload.
 */
public class EventMessage<T> {

    private String eventType;
    private T eventData;

    public EventMessage(String eventType, T eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public T getEventData() {
        return eventData;
    }

    public void setEventData(T eventData) {
        this.eventData = eventData;
    }
}
