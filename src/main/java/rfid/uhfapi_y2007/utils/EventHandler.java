/*
 * Stores Event listeners and passes notifyX's arguments to each listener's invoke, in the order
 * they were added.
 */
package rfid.uhfapi_y2007.utils;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {

    private List<Event> objects =new ArrayList<>();

    public void addEvent(Event obj) {
        objects.add(obj);
    }

    public void removeEvent(Event obj) {
        objects.remove(obj);
    }

    public void  notifyX(Object... params) throws Exception  {
        for (Event event : objects) {
            // If one listener throws, the loop ends and later listeners are not called.
            event.invoke(params);
        }
    }
}
