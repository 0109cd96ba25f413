package evtevik.com.jinidiet;

/**
 * Implemented by adapters that reorder or remove items after a gesture.
 */
public interface ItemMoveListener {

    /**
     * adapter의 아이템 리스트를 갱신하는 메소드
     *
     * @return 이동완료된 경우 true
     */
    boolean onItemMoved(int fromPosition, int toPosition);

    /**
     * adapter의 아이템 리스트를 수정하는 메소드
     */
    void onItemSwiped(int position);

}
