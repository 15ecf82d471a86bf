/*
 * Declares four power states in order, with NOTHING first at ordinal zero.
 */
package at.lorvavik.receiver;

public enum Power
{
    NOTHING, SHUTDOWN, STANBY, HIBERNATE;
}
