package app.widget;

import java.util.ArrayList;
import java.util.ListIterator;

public final class AnimationTimeline {

   public final OverlayLayer owner;
   public final ArrayList samples;
   public float level;
   public AnimationThread worker;

   static {
      AnimationTimeline.class.toString();
   }

   public AnimationTimeline(final OverlayLayer owner) {
      this.owner = owner;
      this.samples = new ArrayList();
   }

   /**
    * Callers must hold this object's lock, as animateTo does.
    */
   public final void insertSample(final TransitionSpec sample) {
      final ArrayList list = new ArrayList();
      final ArrayList samples = this.samples;
      // The new sample replaces the first queued one ending at or after its start, and all that follow
      final ListIterator listIterator = samples.listIterator();
      while(listIterator.hasNext()) {
         final TransitionSpec existing = (TransitionSpec)listIterator.next();
         if(sample.startTime <= existing.endTime) {
            break;
         }
         list.add(existing);
      }
      list.add(sample);
      this.samples.clear();
      this.samples.addAll(list);
   }

   /**
    * The sample ends delay ms from now and starts duration ms before that. For (1500, 1000) it
    * runs from 500 to 1500 ms.
    */
   public final void animateTo(final float target, final long delay, final long duration) {
      final long endTime = System.currentTimeMillis() + delay;
      final TransitionSpec sample = new TransitionSpec(target, endTime - duration, endTime);
      synchronized(this) {
         this.insertSample(sample);
         // A single worker is started lazily under the same lock.
         if(this.worker == null) {
            (this.worker = new AnimationThread(2, this)).start();
         }
      }
   }
}
