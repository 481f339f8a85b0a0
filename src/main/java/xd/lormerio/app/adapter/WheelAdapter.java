package xd.lormerio.app.adapter;

/**
 * Wheel view adapter interface
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);
    
    /**
     * the length of item
     * @return the maximum length of item texts
     */
    public int getMaximumLength();
}
