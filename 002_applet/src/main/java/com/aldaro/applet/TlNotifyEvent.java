package com.aldaro.applet;

import org.asteriskjava.manager.event.UserEvent;

/**
 * A custom user event carrying the dialed number, caller id and tenant of a call.
 */
public class TlNotifyEvent extends UserEvent 
{
    /**
     * Asterisk-java fills these fields through the setters, matching event header names. A header
     * that is absent leaves its field null.
     */
    private String callerID;
    private String dialed;
    private String tenant;    

    /**
     * Creates a new instance.
     *
     * @param source the source of the event.
     */
    public TlNotifyEvent(Object source)
    {
        super(source);
    }

    public String getDialed() {
        return dialed;
    }

    public void setDialed(String dialed) {
        this.dialed = dialed;
    }

    public String getTenant()
    {
        return this.tenant;
    }

    public void setTenant(String tenant)
    {
        this.tenant = tenant;
    }
    
    public String getCallerID()
    {
        return this.callerID;
    }

    public void setCallerID(String callerID)
    {
        this.callerID = callerID;
    }
}
