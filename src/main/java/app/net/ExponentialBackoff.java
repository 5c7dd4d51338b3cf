package app.net;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ExponentialBackoff {
    public long baseDelay = 100; // 100 millis 初始时等待0.1s
    public long maxDelay = 10_000; // 10 seconds 最多等待10s
    public int multiplier = 2; // by doubling 每次以2x的等待时间指数补偿
    public double randomFactor = 0; // no randomness 随机性
    public int retryCount;

    /**
     * Uses retryCount and then increments it. With the defaults the delays are 100, 200, 400 up to
     * 6400, and the eighth call is capped (100 × 2^7 = 12800 becomes 10000). BigInteger keeps
     * large powers from overflowing before the cap.
     */
    public long nextDelay() {
        // Calculate the appropriate base millis value with exponential multiplier
        BigInteger delay = BigInteger.valueOf(baseDelay)
                .multiply(BigInteger.valueOf(multiplier).pow(retryCount++));
        // Apply the randomization factor
        if (randomFactor != 0) {
            double random = Math.random();
            BigInteger randomNumber = BigDecimal.valueOf(random)
                    .multiply(BigDecimal.valueOf(randomFactor))
                    .multiply(new BigDecimal(delay))
                    .toBigInteger();

            // i is the first decimal digit of the same random draw, so its parity decides add or
            // subtract without a second draw.
            int i = (int) Math.floor(random * 10);

            // Bitwise value &1 returns either 0 or 1. Use returned value to determine
            // if random number should be subtracted from or added to the delay
            if ((i & 1) == 0) {
                delay = delay.subtract(randomNumber);
            } else {
                delay = delay.add(randomNumber);
            }
        }
        // Ensure the new delay value is not greater than the max delay
        return delay.min(BigInteger.valueOf(maxDelay))
                .longValue();
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Only the retry count is reset; base, max, multiplier and random factor stay as configured.
     */
    public void reset() {
        this.retryCount = 0;
    }

    public ExponentialBackoff setBaseDelay(long baseDelay) {
        this.baseDelay = baseDelay;
        return this;
    }

    public ExponentialBackoff setMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public ExponentialBackoff setMultiplier(int multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public ExponentialBackoff setRandomFactor(double randomFactor) {
        this.randomFactor = randomFactor;
        return this;
    }
}
