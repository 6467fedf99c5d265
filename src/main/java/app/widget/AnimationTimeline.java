package app.widget;

import java.util.ArrayList;
import java.util.ListIterator;

public final class AnimationTimeline {

   public final OverlayLayer owner;
   public final ArrayList samples;
   public float level;
   public Thread worker;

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
            (this.worker = new Thread() {
               @Override
               public void run() {
                  animate();
               }
            }).start();
         }
      }
   }

   /**
    * Every 16 ms moves level along the first sample: it holds before the sample starts, goes
    * linearly to the target during it and is the target once it ended, when the sample is
    * dropped. The owner's alpha follows level and its view is redrawn; the worker ends with the
    * last sample.
    */
   private void animate() {
      this.level = this.owner.alpha;
      float from = this.level;
      while(true) {
         final TransitionSpec sample;
         synchronized(this) {
            if(this.samples.isEmpty()) {
               this.worker = null;
               return;
            }
            sample = (TransitionSpec)this.samples.get(0);
         }
         final long now = System.currentTimeMillis();
         if(now >= sample.endTime) {
            this.level = sample.targetValue;
            from = this.level;
            synchronized(this) {
               this.samples.remove(sample);
            }
         } else if(now > sample.startTime) {
            this.level = from + (sample.targetValue - from) * (now - sample.startTime) / (float)(sample.endTime - sample.startTime);
         } else {
            from = this.level;
         }
         this.owner.alpha = this.level;
         this.owner.view.postInvalidate();
         try {
            Thread.sleep(16L);
         } catch(InterruptedException e) {
            return;
         }
      }
   }
}
