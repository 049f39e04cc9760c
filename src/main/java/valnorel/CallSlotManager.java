/*
 * Keeps one shared registry of phone accounts and, in three lists alongside it, each account's
 * ringing, background and foreground call groups. It answers which call is in front across all
 * accounts. addAccount and removeAccount change the four lists together, and clear empties them
 * after stopping every user agent. Group queries take the first group that is alive, then the
 * first one that is not idle, then fall back to the default account's group; the first account
 * added becomes that default. Dialling, answering, ending and transferring first look at the
 * current foreground group and hang up or move calls on its account before they act on the target
 * account.
 */
package valnorel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class CallSlotManager
{
    /**
     * Created when the class loads, so every caller of getInstance shares the same lists and
     * default account.
     */
    private static final CallSlotManager instance = new CallSlotManager();
    private MediaManager mediaManager;

    public static CallSlotManager getInstance() {
        return instance;
    }

    public LinkedBlockingQueue<Character> dtmfQueue = new LinkedBlockingQueue<>();
    /**
     * Copy-on-write lists let iterators read while another thread adds or removes accounts; the
     * indexed loops run under this object's lock, as addAccount and removeAccount do.
     */
    private final List<Phone> accounts = new CopyOnWriteArrayList<>();

    /**
     * Each of these lists gets the matching group of every account, in the order the accounts were
     * added.
     */
    private final List<CallGroup> ringingCalls = new CopyOnWriteArrayList<>();
    private final List<CallGroup> backgroundCalls = new CopyOnWriteArrayList<>();
    private final List<CallGroup> foregroundCalls = new CopyOnWriteArrayList<>();

    // First group that is still alive, otherwise the first one that is not idle.
    private static CallGroup findPrimary(List<CallGroup> input)
    {
        CallGroup cg = null;
        int size = input.size();
        for (int i = 0; i < size; i++) {
            CallGroup cgTmp = input.get(i);
            if (!cgTmp.isDead()) {
                cg = cgTmp;
                break;
            }
            // A dead group becomes the fallback only if it is not IDLE and no fallback was found
            // yet, so the earliest such group wins while the loop goes on looking for an alive
            // one. With [dead non-idle, idle, alive] the third group is returned; with [dead
            // non-idle, idle] the first one is.
            if ((cgTmp.getState() == CallState.IDLE) || (cg != null)) {
                continue;
            }
            cg = cgTmp;
        }
        return cg;
    }

    /**
     * Does nothing when no background group is alive. Otherwise the held group's account is asked
     * to bring the given call forward.
     */
    private void sendToForeground(Call newForegroundCall) throws CallException {
        Phone phone = null;
        if (hasBackgroundCall()) {
            phone = getHeldCall().getAccount();
        }
        if (null != phone)
            phone.bringToForeground(newForegroundCall);
    }

    private static CallGroup findAlive(List<CallGroup> input)
    {
        int size = input.size();
        for (int i = 0; i < size; i++) {
            CallGroup cgTmp = input.get(i);
            if (!cgTmp.isDead()) {
                return cgTmp;
            }
        }
        return null;
    }

    private static CallGroup findByState(List<CallGroup> input, CallState inputState) {
        int size = input.size();
        for (int i = 0; i < size; i++) {
            CallGroup cgTmp = input.get(i);
            if (cgTmp.getState() == inputState) {
                return cgTmp;
            }
        }
        return null;
    }

    public static void hold(CallGroup cg) {
        cg.getAccount().hold();
    }

    /**
     * Accounts without a user agent are skipped. Every other agent is stopped before it is
     * released.
     */
    private synchronized void releaseMedia()
    {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            Phone acc = this.accounts.get(i);
            UserAgent userAgent = acc.getUserAgent();
            if (userAgent == null)
                continue;
            userAgent.stop();
            userAgent.release();
        }
    }

    /**
     * Matches on the account id that each user agent reports, and returns the first match or null.
     */
    public final synchronized UserAgent getUserAgentByAccountId(int accId) {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            Phone acc = this.accounts.get(i);
            if (acc.getUserAgent().getAccountId() != accId)
                continue;
            return acc.getUserAgent();
        }

        return null;
    }

    /**
     * RINGING on any account beats OFFHOOK, and OFFHOOK beats IDLE, whatever the order. Accounts
     * [OFFHOOK, RINGING] give RINGING, and [IDLE, OFFHOOK] give OFFHOOK.
     */
    public final synchronized ManagerState getCallState()
    {
        ManagerState s = ManagerState.IDLE;
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            Phone acc = this.accounts.get(i);
            if (acc.getState() == ManagerState.RINGING)
                s = ManagerState.RINGING;
            else if ((acc.getState() == ManagerState.OFFHOOK) && 
                    (s == ManagerState.IDLE)) {
                s = ManagerState.OFFHOOK;
            }

        }

        return s;
    }

    public final synchronized void cleanUp()
    {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            this.accounts.get(i).cleanUp();
        }
    }

    /**
     * The digit goes to the account of whatever group getForegroundCall picks, which is the
     * default account's group when no foreground group is alive or merely non-idle.
     */
    public final void sendDtmf(char digit)
    {
        getForegroundCall().getAccount().sendDtmf(digit);
    }

    /**
     * Replaces the fallback used by the group getters. The account is not checked against the
     * registered list, nor added to it.
     */
    public void setDefaultAccount(Phone acc) {
        defaultAccount = acc;
    }

    /**
     * When a foreground call is alive, room is made first. If it is on another account whose
     * background group is alive, the whole foreground group is hung up; otherwise, and always on
     * the same account, only its earliest connection is. Then acc dials and its new call is
     * returned.
     */
    public final Call dial(Phone acc, String number) throws CallException
    {
        if (acc == null) {
            throw new CallException("No account registered");
        }
        if (hasForegroundCall()) {
            Phone phone = getForegroundCall().getAccount();
            if (phone == null) {
                throw new CallException("No active phone available");
            }

            CallGroup cg = phone.getForegroundCall();
            boolean isConnected = !phone.getBackgroundCall().isDead();
            Call earliestConn = cg.getEarliestConnection();

            if (phone != acc) {
                if (isConnected)
                    getForegroundCall().hangUp();
                else
                    hangUpConnection(earliestConn);
            }
            else {
                hangUpConnection(earliestConn);
            }
        }

        return acc.dial(number);
    }

    /**
     * The connection is hung up through the foreground group's account, which need not be the
     * account that owns c. Nothing happens when no foreground group is alive.
     */
    public final void hangUpConnection(Call c) throws CallException {
        Phone phone = null;
        if (hasForegroundCall()) {
            phone = getForegroundCall().getAccount();
        }
        if (null != phone)
            phone.hangUpConnection(c);
    }

    /**
     * Rejects null and accounts that are already present, returning false for them. The account's
     * three groups are added as the objects it returns at this moment; removeAccount later removes
     * whatever the same getters return then.
     */
    public final synchronized boolean addAccount(Phone acc)
    {
        boolean returnVal = false;
        if ((acc != null) && (!this.accounts.contains(acc))) {
            if (this.accounts.isEmpty())
                defaultAccount = acc;
            this.accounts.add(acc);
            this.ringingCalls.add(acc.getRingingCall());
            this.backgroundCalls.add(acc.getBackgroundCall());
            this.foregroundCalls.add(acc.getForegroundCall());
            returnVal = true;
        }
        return returnVal;
    }

    public final void sendDigits(String digits)
    {
        getForegroundCall().getAccount().sendDigits(digits);
    }

    public final synchronized void removeAccount(Phone acc)
    {
        if ((acc != null) && 
                (this.accounts.contains(acc))) {
            this.accounts.remove(acc);
            this.ringingCalls.remove(acc.getRingingCall());
            this.backgroundCalls.remove(acc.getBackgroundCall());
            this.foregroundCalls.remove(acc.getForegroundCall());

            // When the default account is removed, the first remaining account takes its place, or
            // null when none is left.
            if (acc == defaultAccount)
                if (this.accounts.isEmpty())
                    this.defaultAccount = null;
                else
                    this.defaultAccount = this.accounts.get(0);
        }
    }

    /**
     * True only when some account's foreground group is alive; dead or idle groups do not count.
     */
    public final synchronized boolean hasForegroundCall()
    {
        return findAlive(this.foregroundCalls) != null;
    }

    public final synchronized boolean hasBackgroundCall()
    {
        return findAlive(this.backgroundCalls) != null;
    }

    public final synchronized boolean hasRingingCall()
    {
        return findAlive(this.ringingCalls) != null;
    }

    /**
     * Falls back to the default account's group even when that group is dead or idle, so the
     * result is null only when there is no default account. hasForegroundCall can therefore be
     * false while this method still returns a group.
     */
    public final synchronized CallGroup getForegroundCall()
    {
        CallGroup cg = findPrimary(this.foregroundCalls);

        if (cg == null)
            if (this.defaultAccount == null)
                cg = null;
            else {
                cg = this.defaultAccount.getForegroundCall();
            }
        return cg;
    }

    public final synchronized CallGroup getBackgroundCall()
    {
        CallGroup cg = findPrimary(this.backgroundCalls);

        if (cg == null)
            if (this.defaultAccount == null)
                cg = null;
            else {
                cg = this.defaultAccount.getBackgroundCall();
            }
        return cg;
    }

    public final synchronized CallGroup getRingingCall()
    {
        CallGroup cg = findPrimary(this.ringingCalls);

        if (cg == null)
            if (this.defaultAccount == null)
                cg = null;
            else {
                cg = this.defaultAccount.getRingingCall();
            }
        return cg;
    }

    /**
     * IDLE also covers the case where there is no group at all.
     */
    public final CallState getForegroundState()
    {
        CallGroup cg = getForegroundCall();
        if (cg != null) {
            return cg.getState();
        }
        return CallState.IDLE;
    }

    /**
     * Matches DISCONNECTED exactly, so groups still in DISCONNECTING are not counted.
     */
    public final synchronized boolean hasDisconnectedForeground()
    {
        return findByState(this.foregroundCalls, CallState.DISCONNECTED) != null;
    }

    public final synchronized boolean hasDisconnectedBackground()
    {
        return findByState(this.backgroundCalls, CallState.DISCONNECTED) != null;
    }

    /**
     * releaseMedia runs first because it walks the accounts list, which is emptied right after.
     */
    public final synchronized void clear()
    {
        releaseMedia();
        this.accounts.clear();
        this.foregroundCalls.clear();
        this.backgroundCalls.clear();
        this.ringingCalls.clear();
        this.defaultAccount = null;
    }

    public final Phone getDefaultAccount()
    {
        return this.defaultAccount;
    }

    public final Phone getForegroundAccount()
    {
        return getForegroundCall().getAccount();
    }
    /**
     * The fallback account for the group getters: it is set by the first addAccount or by
     * setDefaultAccount, moved by removeAccount and cleared by clear.
     */
    private Phone defaultAccount = null;

    /**
     * Matches on the user id of each account's user agent.
     */
    public final synchronized boolean hasUser(int userId)
    {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            if (this.accounts.get(i).getUserAgent().getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The earliest connection of the alive foreground group is transferred, together with
     * callToTransfer, by that group's account. Without an alive foreground group nothing is done.
     */
    public final void transferCall(Call callToTransfer) throws CallException
    {
        Call c = null;
        Phone acc = null;

        if (hasForegroundCall()) {
            CallGroup cg = getForegroundCall();
            acc = cg.getAccount();
            c = cg.getEarliestConnection();
        }

        if (null != acc)
            acc.transfer(c, callToTransfer);
    }

    /**
     * Both branches hang up the current foreground group. When cgToEnd belongs to a different
     * account, its earliest connection is then brought forward through the held group's account. A
     * null cgToEnd, or no alive foreground group, does nothing.
     */
    public final void endCall(CallGroup cgToEnd) throws CallException
    {
        if (hasForegroundCall()) {
            Phone current = getForegroundCall().getAccount();

            if (cgToEnd != null)
                if (current == cgToEnd.getAccount()) {
                    getForegroundCall().hangUp();
                } else {
                    getForegroundCall().hangUp();
                    sendToForeground(cgToEnd.getEarliestConnection());
                }
        }
    }

    /**
     * isConnected looks at the current account's background group. Same account with an alive
     * background: hang up the foreground group and also its earliest connection. Other account
     * with no alive background: hang up only that connection. Other account with an alive
     * background: hang up the whole group. Same account with no alive background: hang up only the
     * earliest connection. acc answers in every case.
     */
    public final void answerCall(CallGroup cgToAnswer) throws CallException
    {
        Phone acc = cgToAnswer.getAccount();

        if (hasForegroundCall()) {
            Phone current = getForegroundCall().getAccount();
            boolean isConnected = !current.getBackgroundCall().isDead();
            boolean isAccountEqual = current == acc;
            Call earliestConn = current.getForegroundCall().getEarliestConnection();

            if ((isAccountEqual) && (isConnected))
                getForegroundCall().hangUp();
            else if ((!isAccountEqual) && (!isConnected))
                hangUpConnection(earliestConn);
            else if (!isAccountEqual)
                getForegroundCall().hangUp();
            if (isAccountEqual) {
                hangUpConnection(earliestConn);
            }

        }

        acc.answer();
    }

    /**
     * Brings the held group's earliest connection forward; the ringing group is not touched here.
     */
    public final void rejectCall() throws CallException
    {
        Call earliest = getHeldCall().getEarliestConnection();
        sendToForeground(earliest);
    }

    @Override
    public String toString() {
        StringBuilder distStr = new StringBuilder();
        distStr.append("########### Dump CallManager ############");
        distStr.append("\nCallManager state = " + getCallState());

        CallGroup fgCall = getForegroundCall();
        if (fgCall != null) {
            distStr.append("\n   - Foreground: " + getForegroundState());
            distStr.append(" from " + fgCall.getAccount());
            // Shows the connection found by the group's call id, which is the id of the group's
            // first connection.
            distStr.append("\n     Conn: ").append(
                    getForegroundCall() != null
                    ? getForegroundCall().getConnectionByCallId(getForegroundCall().getCallId())
                    : null);
        }

        CallGroup bgCall = getBackgroundCall();
        if (bgCall != null) {
            distStr.append("\n   - Background: " + bgCall.getState());
            distStr.append(" from " + bgCall.getAccount());
            distStr.append("\n     Conn: ").append(getBackgroundCall() != null ? getBackgroundCall().getConnectionByCallId(getBackgroundCall().getCallId()) : null);
        }

        CallGroup ringCall = getRingingCall();
        if (ringCall != null) {
            distStr.append("\n   - Ringing: " + ringCall.getState());
            distStr.append(" from " + ringCall.getAccount());
        }

        for (Phone a : getAccounts()) {
            if (a == null)
                continue;
            distStr.append("\n Phone: " + a + ", state = " + a.getState());

            fgCall = a.getForegroundCall();
            distStr.append("\n   - Foreground: ").append(fgCall);
            bgCall = a.getBackgroundCall();
            distStr.append(" Background: ").append(bgCall);
            ringCall = a.getRingingCall();
            distStr.append(" Ringing: ").append(ringCall);
        }

        distStr.append("\n########## End Dump CallManager ##########");

        return distStr.toString();
    }

    /**
     * True while at most one of the foreground and background slots holds an alive group.
     */
    public boolean canStartCall(int userId) {
        return (!hasForegroundCall()) || (!hasBackgroundCall());
    }

    /**
     * Picks the same group as getBackgroundCall, by the same rule.
     */
    public final synchronized CallGroup getHeldCall()
    {
        CallGroup cg = findPrimary(this.backgroundCalls);

        if (cg == null)
            if (this.defaultAccount == null)
                cg = null;
            else {
                cg = this.defaultAccount.getBackgroundCall();
            }
        return cg;
    }

    /**
     * A read-only view over the live list, so later adds and removes show through it.
     */
    public final synchronized List<Phone> getAccounts()
    {
        return Collections.unmodifiableList(this.accounts);
    }

    /**
     * False when no held group exists at all.
     */
    public final boolean isHolding()
    {
        CallGroup heldCall = getHeldCall();
        return heldCall != null && heldCall.getState().equals(CallState.HOLDING);
    }

    public final synchronized MediaManager getMediaManager() {
        // Made on first use: the static instance exists before the application that it needs.
        if (this.mediaManager == null)
            this.mediaManager = new MediaManager();
        return this.mediaManager;
    }

    /**
     * Searches the foreground groups first, then the background groups, then the ringing groups,
     * and returns the first group that holds a connection with that id.
     */
    public final synchronized CallGroup findCallByConnectionId(int connectionId)
    {
        int size = this.foregroundCalls.size();
        for (int i = 0; i < size; i++) {
            CallGroup finCall = this.foregroundCalls.get(i);
            if ((finCall.hasConnections()) && (finCall.hasCallId(connectionId))) {
                return finCall;
            }
        }
        size = this.backgroundCalls.size();
        for (int i = 0; i < size; i++) {
            CallGroup bgCall = this.backgroundCalls.get(i);
            if ((bgCall.hasConnections()) && (bgCall.hasCallId(connectionId))) {
                return bgCall;
            }
        }
        size = this.ringingCalls.size();
        for (int i = 0; i < size; i++) {
            CallGroup rCall = this.ringingCalls.get(i);
            if ((rCall.hasConnections()) && (rCall.hasCallId(connectionId))) {
                return rCall;
            }
        }
        return null;
    }

    public final Phone getAccountByCallId(int callId)
    {
        CallGroup cgTemp = findCallByConnectionId(callId);
        return cgTemp != null ? cgTemp.getAccount() : null;
    }

    /**
     * Returns the first account whose user agent has this user id, or null when none does.
     */
    public final synchronized Phone getAccountByUserId(int userId)
    {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            Phone account = this.accounts.get(i);
            if (account.getUserAgent().getUserId() == userId) {
                return account;
            }
        }
        return null;
    }

    /**
     * Runs the same search as getAccountByUserId but returns the agent instead of the account.
     */
    public final synchronized UserAgent getUserAgentByUserId(int userId)
    {
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            Phone acc = this.accounts.get(i);
            if (acc.getUserAgent().getUserId() != userId)
                continue;
            return acc.getUserAgent();
        }

        return null;
    }
}
