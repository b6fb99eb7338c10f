/*
 * Runs a background thread that records and saves module load status at a fixed interval. On each
 * pass it turns the load records of the module's loader (type 2) and of the next loader (type 3)
 * into ModuleStatus entries in a shared ModuleStatusBean, persists the bean, and then sleeps. The
 * constructor starts the thread right away, and halt stops it.
 */
package mod.adm.control;

import com.tektools.kernel.Module;
import com.tektools.kernel.load.LoadRecord;

import data.adm.control.ModuleStatus;
import data.adm.control.ModuleStatusBean;

import org.apache.log4j.Logger;

public class StatusMonitor implements Runnable {
    private static Logger m_Logger = Logger.getLogger(StatusMonitor.class.getName());
    private ModuleStatusBean m_ControlBean = new ModuleStatusBean();
    /**
     * Interval between passes, in seconds.
     */
    private final long m_Frequency;
    private final Thread m_InternalThread;
    private boolean m_Halt;

    public StatusMonitor(long frequency) {
        m_Frequency = frequency;
        m_Halt = false;
        // The thread runs this object's run loop and starts as soon as the object is built, so a
        // caller needs to do nothing more to start monitoring.
        m_InternalThread = new Thread(this, "Status Monitor");
        m_InternalThread.start();
    }

    private void recordModuleStatus() {
        LoadRecord[] lRecords = Module.getLoader().getLoadRecords();
        // Taken once, so every status written in one pass has the same time.
        long time = System.currentTimeMillis();
        // first add the load records of the module's own loader
        if (lRecords != null) {
            for (LoadRecord lr : lRecords) {
                ModuleStatus mStatus = new ModuleStatus();
                mStatus.setName(lr.getType());
                mStatus.setStatus(lr.getStatusString());
                mStatus.setVersion(lr.getBuildVersion());
                mStatus.setType(2);
                mStatus.setErrorMessage(lr.getErrorMessage());
                mStatus.setTime(time);
                mStatus.setBuildTime(lr.getBuildTime());
                mStatus.setBuiltBy(lr.getBuiltBy());
                m_ControlBean.addModuleStatus(mStatus);
            }
        }

        // then the load records of the next loader
        lRecords = null;
        lRecords = Module.getLoader().getNextLoader().getLoadRecords();
        if (lRecords != null) {
            for (LoadRecord lr : lRecords) {
                ModuleStatus mStatus = new ModuleStatus();
                mStatus.setName(lr.getType());
                mStatus.setStatus(lr.getStatusString());
                mStatus.setVersion(lr.getBuildVersion());
                mStatus.setType(3);
                mStatus.setErrorMessage(lr.getErrorMessage());
                mStatus.setTime(time);
                mStatus.setBuildTime(lr.getBuildTime());
                mStatus.setBuiltBy(lr.getBuiltBy());
                m_ControlBean.addModuleStatus(mStatus);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (!m_Halt) {
                // record load this module's status

                recordModuleStatus();
                // persist the module control data
                m_ControlBean.persist();

                // wait for the configured frequency, given in seconds
                Thread.sleep(m_Frequency * 1000);
            }
        } catch (InterruptedException e) {
            // Interruption, as sent by halt, ends the loop and the thread.
            m_Logger.info("Exception in modStatusRunnable --> " + e.getMessage());
        }
    }

    public void start() {
    }

    /**
     * The flag stops further passes, and the interrupt wakes the thread from its sleep so it stops
     * at once instead of after the rest of the interval.
     */
    public void halt() {
        m_Halt = true;
        m_InternalThread.interrupt();
    }
}
