/*
 * Keeps key/value entries in a doubly linked list of Node objects in insertion order. Lookups scan
 * from head, so find, putIfAbsent and remove take time proportional to the number of entries.
 * iterator, descendingIterator and headIterator each register the iterator they return in a
 * weak-keyed set of removal listeners. remove notifies every listener before unlinking the node,
 * so an iteration in progress can step past it. Entries cannot change once added, and the class
 * does no locking of its own.
 */
package android.arch.common.collection;

import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LinkedIterableMap<K, V> implements Iterable<Entry<K, V>> {
   /**
    * head and tail are the first and last nodes; both are null exactly when the map is empty.
    */
   private LinkedIterableMap.Node<K, V> head;
   private LinkedIterableMap.Node<K, V> tail;
   /**
    * Weak keys let an abandoned iterator be garbage-collected without being unregistered; the
    * Boolean values are never read.
    */
   private WeakHashMap<LinkedIterableMap.RemovalListener<K, V>, Boolean> removalListeners = new WeakHashMap<>();
   private int size = 0;

   public int size() {
      return this.size;
   }

   /**
    * Walks from head comparing with equals on each stored key, returning the first match, or null
    * when the loop runs past the tail.
    */
   protected LinkedIterableMap.Node<K, V> find(K k) {
      LinkedIterableMap.Node<K, V> currentNode;
      for(currentNode = this.head; currentNode != null; currentNode = currentNode.next) {
         if(currentNode.key.equals(k)) {
            break;
         }
      }

      return currentNode;
   }

   /**
    * A present key keeps its existing value, which is returned unchanged; otherwise the pair is
    * appended at the tail and null is returned.
    */
   public V putIfAbsent(K key, V v) {
      LinkedIterableMap.Node<K, V> entry = this.find(key);
      if(entry != null) {
         return entry.value;
      } else {
         this.addNode(key, v);
         return null;
      }
   }

   /**
    * Appends after tail without checking for the key, so keys stay unique only when callers check
    * with find first, as putIfAbsent does.
    */
   protected LinkedIterableMap.Node<K, V> addNode(K key, V v) {
      LinkedIterableMap.Node<K, V> entry = new LinkedIterableMap.Node<>(key, v);
      ++this.size;
      // Empty list: the new node becomes both head and tail.
      if(this.tail == null) {
         this.head = entry;
         this.tail = this.head;
         return entry;
      } else {
         this.tail.next = entry;
         entry.prev = this.tail;
         this.tail = entry;
         return entry;
      }
   }

   public V remove(K key) {
      LinkedIterableMap.Node<K, V> toRemove = this.find(key);
      if(toRemove == null) {
         return null;
      } else {
         --this.size;
         // Listeners are told while the node still holds its prev and next links, because the
         // iterators follow those links to move their cursors past it.
         if(!this.removalListeners.isEmpty()) {
            Iterator<LinkedIterableMap.RemovalListener<K, V>> listeners = this.removalListeners.keySet().iterator();

            while(listeners.hasNext()) {
               LinkedIterableMap.RemovalListener<K, V> listener = listeners.next();
               listener.onNodeRemoved(toRemove);
            }
         }

         // A missing prev means the node was head and a missing next means it was tail; removing
         // the only node sets both head and tail to null.
         if(toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
         } else {
            this.head = toRemove.next;
         }

         if(toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
         } else {
            this.tail = toRemove.prev;
         }

         // Clearing the links stops a caller still holding the returned node from walking back
         // into the list through it.
         toRemove.next = null;
         toRemove.prev = null;
         return toRemove.value;
      }
   }

   public Iterator<Entry<K, V>> descendingIterator() {
      // Starts at the current tail and stops at the current head, the reverse of iterator().
      LinkedIterableMap.DescendingIterator<K, V> iterator = new LinkedIterableMap.DescendingIterator<>(this.tail, this.head);
      this.removalListeners.put(iterator, Boolean.valueOf(false));
      return iterator;
   }

   /**
    * Unlike the other iterators, this one reads the live head and each node's next at call time,
    * so entries appended after it was created are also visited.
    */
   public LinkedIterableMap<K, V>.IteratorWithAdditions headIterator() {
      LinkedIterableMap<K, V>.IteratorWithAdditions iterator = new IteratorWithAdditions();
      this.removalListeners.put(iterator, Boolean.valueOf(false));
      return iterator;
   }

   public Entry<K, V> eldest() {
      return this.head;
   }

   public Entry<K, V> newest() {
      return this.tail;
   }

   /**
    * Compares sizes, then walks both maps in insertion order comparing entries pairwise with
    * Node.equals; the same entries in a different order make the maps unequal.
    */
   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof LinkedIterableMap)) {
         return false;
      } else {
         LinkedIterableMap map = (LinkedIterableMap)obj;
         if(this.size() != map.size()) {
            return false;
         } else {
            Iterator<Entry<K, V>> iterator1 = this.iterator();
            Iterator iterator2 = map.iterator();

            while(iterator1.hasNext() && iterator2.hasNext()) {
               Entry<K, V> next1 = iterator1.next();
               Object next2 = iterator2.next();
               if(next1 == null && next2 != null || next1 != null && !next1.equals(next2)) {
                  return false;
               }
            }

            return !iterator1.hasNext() && !iterator2.hasNext();
         }
      }
   }

   /**
    * Runs from head to the tail as it is now; entries appended later are not reached, since
    * iteration stops at expectedEnd.
    */
   @Override
   public Iterator<Entry<K, V>> iterator() {
      LinkedIterableMap.AscendingIterator<K, V> iterator = new LinkedIterableMap.AscendingIterator<>(this.head, this.tail);
      this.removalListeners.put(iterator, Boolean.valueOf(false));
      return iterator;
   }

   /**
    * Example: entries a->1 then b->2 give "[a=1, b=2]".
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("[");
      Iterator<Entry<K, V>> iterator = this.iterator();

      while(iterator.hasNext()) {
         sb.append(iterator.next().toString());
         if(iterator.hasNext()) {
            sb.append(", ");
         }
      }

      sb.append("]");
      return sb.toString();
   }

   interface RemovalListener<K, V> {
      void onNodeRemoved(LinkedIterableMap.Node<K, V> node);
   }

   private static class DescendingIterator<K, V> extends LinkedIterableMap.ListIteratorBase<K, V> {
      DescendingIterator(LinkedIterableMap.Node<K, V> start, LinkedIterableMap.Node<K, V> expectedEnd) {
         super(start, expectedEnd);
      }

      @Override
      LinkedIterableMap.Node<K, V> forward(LinkedIterableMap.Node<K, V> entry) {
         return entry.prev;
      }

      @Override
      LinkedIterableMap.Node<K, V> backward(LinkedIterableMap.Node<K, V> entry) {
         return entry.next;
      }
   }

   static class AscendingIterator<K, V> extends LinkedIterableMap.ListIteratorBase<K, V> {
      AscendingIterator(LinkedIterableMap.Node<K, V> start, LinkedIterableMap.Node<K, V> expectedEnd) {
         super(start, expectedEnd);
      }

      @Override
      LinkedIterableMap.Node<K, V> forward(LinkedIterableMap.Node<K, V> entry) {
         return entry.next;
      }

      @Override
      LinkedIterableMap.Node<K, V> backward(LinkedIterableMap.Node<K, V> entry) {
         return entry.prev;
      }
   }

   /**
    * Holds the next node to return and the last node it may return; forward and backward let each
    * subclass pick the direction of travel.
    */
   private abstract static class ListIteratorBase<K, V> implements LinkedIterableMap.RemovalListener<K, V>, Iterator<Entry<K, V>> {
      LinkedIterableMap.Node<K, V> expectedEnd;
      LinkedIterableMap.Node<K, V> next;

      ListIteratorBase(LinkedIterableMap.Node<K, V> start, LinkedIterableMap.Node<K, V> expectedEnd) {
         this.expectedEnd = expectedEnd;
         this.next = start;
      }

      /**
       * Yields null once the cursor is at expectedEnd, or when expectedEnd is null because the map
       * was empty or its end was removed, which makes hasNext false.
       */
      private LinkedIterableMap.Node<K, V> nextNode() {
         return this.next != this.expectedEnd && this.expectedEnd != null?this.forward(this.next):null;
      }

      abstract LinkedIterableMap.Node<K, V> forward(LinkedIterableMap.Node<K, V> entry);

      /**
       * Returns the cursor and advances it; once the end is passed it returns null instead of
       * throwing NoSuchElementException.
       */
      @Override
      public LinkedIterableMap.Node<K, V> next() {
         LinkedIterableMap.Node<K, V> result = this.next;
         this.next = this.nextNode();
         return result;
      }

      /**
       * Three checks in order: a removed node that is both cursor and end finishes the iteration;
       * a removed end moves one step back toward the start; a removed cursor moves forward.
       * Example: ascending over A,B,C with next = B, removing B sets next to C through B's
       * still-intact link; removing C instead moves expectedEnd to B, so B is the last node
       * returned.
       */
      @Override
      public void onNodeRemoved(LinkedIterableMap.Node<K, V> entry) {
         if(this.expectedEnd == entry && entry == this.next) {
            this.next = null;
            this.expectedEnd = null;
         }

         if(this.expectedEnd == entry) {
            this.expectedEnd = this.backward(this.expectedEnd);
         }

         if(this.next == entry) {
            this.next = this.nextNode();
         }

      }

      abstract LinkedIterableMap.Node<K, V> backward(LinkedIterableMap.Node<K, V> entry);

      @Override
      public boolean hasNext() {
         return this.next != null;
      }
   }

   /**
    * current is the last node returned; atHead means none is held yet, so the next call reads head
    * afresh.
    */
   private class IteratorWithAdditions implements Iterator<Entry<K, V>>, LinkedIterableMap.RemovalListener<K, V> {
      private LinkedIterableMap.Node<K, V> current;
      private boolean atHead = true;

      /**
       * When the node just returned is removed, the cursor steps back to its predecessor, so the
       * following next() goes to that node's new successor; with no predecessor, atHead makes
       * iteration restart from the current head.
       */
      @Override
      public void onNodeRemoved(LinkedIterableMap.Node<K, V> entry) {
         if(entry == this.current) {
            this.current = this.current.prev;
            this.atHead = this.current == null;
         }

      }

      @Override
      public boolean hasNext() {
         return this.atHead?LinkedIterableMap.this.head != null:this.current != null && this.current.next != null;
      }

      @Override
      public LinkedIterableMap.Node<K, V> next() {
         if(this.atHead) {
            this.atHead = false;
            this.current = LinkedIterableMap.this.head;
         } else {
            this.current = this.current != null?this.current.next:null;
         }

         return this.current;
      }
   }

   /**
    * Doubles as the Map.Entry given to callers; key and value are final and setValue throws, so an
    * entry cannot change after insertion.
    */
   static class Node<K, V> implements Entry<K, V> {
      final K key;
      final V value;
      LinkedIterableMap.Node<K, V> next;
      LinkedIterableMap.Node<K, V> prev;

      Node(K key, V value) {
         this.key = key;
         this.value = value;
      }

      /**
       * Equal when keys and values are equal by equals; the list links are not compared.
       */
      @Override
      public boolean equals(Object obj) {
         if(obj == this) {
            return true;
         } else if(!(obj instanceof LinkedIterableMap.Node)) {
            return false;
         } else {
            LinkedIterableMap.Node entry = (LinkedIterableMap.Node)obj;
            return this.key.equals(entry.key) && this.value.equals(entry.value);
         }
      }

      @Override
      public K getKey() {
         return this.key;
      }

      @Override
      public V getValue() {
         return this.value;
      }

      @Override
      public V setValue(V value) {
         throw new UnsupportedOperationException("An entry modification is not supported");
      }

      @Override
      public String toString() {
         return this.key + "=" + this.value;
      }
   }
}
