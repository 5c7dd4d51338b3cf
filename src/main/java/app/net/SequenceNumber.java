/*
 * Mutable holder for one long whose volatile writes are visible across threads.
 */
package app.net;

public class SequenceNumber {

    public volatile long sequenceNumber;

    public SequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
