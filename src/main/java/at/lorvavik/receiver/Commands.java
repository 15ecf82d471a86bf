/*
 * Pairs each command constant with the intent-extra key string that its toString returns.
 */
package at.lorvavik.receiver;

public enum Commands
{
    POWER("power"), START("start_player");
    
    private String command;
    Commands(String command)
    {
        this.command = command;
    }
    
    @Override
    public String toString()
    {
        return command;
    }
}
