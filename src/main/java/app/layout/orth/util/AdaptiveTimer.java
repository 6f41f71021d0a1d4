/*
 * Throttles a time-limit check inside a counting loop. step takes a rising counter and reads the
 * system clock only when the counter equals the scheduled value. It then resizes the counter gap
 * so the next read lands about halfway to the deadline. Once the deadline has passed, step returns
 * true and moves the deadline forward by the original period, so expiry is reported again one
 * period later.
 */
package app.layout.orth.util;

class AdaptiveTimer extends IterationGuard {
   private long startTime;
   private long lastTime;
   private long deadline;
   private long interval = 50L;
   private long nextCheck;
   /**
    * Length of the original time window, reused to push the deadline forward after each expiry.
    */
   private final long period;
   private int minDelay = 10;
   private long lastValue;

   AdaptiveTimer(long startTime, long deadline) {
      // The first clock read happens when the counter reaches 50.
      this.nextCheck = this.interval;
      this.startTime = startTime;
      this.lastTime = startTime;
      this.deadline = deadline;
      this.period = deadline - startTime;
   }

   // Reads the clock only at scheduled counter values and rescales the gap to the next check
   protected boolean step(long counter) {
      // The test is equality, not >=, so the caller must pass every counter value in turn;
      // skipping the scheduled value means the clock is never read again.
      if(counter == this.nextCheck) {
         this.lastValue = counter;
         long now = System.currentTimeMillis();
         long elapsed = now - this.lastTime;
         // Aims at half the time left, floored at minDelay (10 ms), so a deadline already passed
         // still yields a positive target.
         long remaining = (this.deadline - now) / 2L;
         remaining = Math.max((long)this.minDelay, remaining);
         // When no time has passed since the last read, the gap is multiplied by the target, e.g.
         // 50 becomes 25000 with 500 ms to aim at.
         if(elapsed == 0L) {
            this.interval *= remaining;
            if(EdgeRouter.SINGLE_PASS) {
               this.interval = Math.max(1L, (long)((double)remaining / (double)elapsed * (double)this.interval));
            }
         } else {
            // Scales the gap by target time over observed time, e.g. 50 counts taking 20 ms with
            // 1000 ms left gives 500 / 20 * 50 = 1250 counts before the next read.
            this.interval = Math.max(1L, (long)((double)remaining / (double)elapsed * (double)this.interval));
         }

         this.nextCheck = counter + this.interval;
         this.lastTime = now;
         if(now >= this.deadline) {
            this.deadline = now + this.period;
            return true;
         }

         return false;
      } else {
         return false;
      }
   }

   public long elapsedMillis() {
      return System.currentTimeMillis() - this.startTime;
   }
}
