/*
 * Provides a Swing panel for browsing and maintaining JPA entities of one type. A query fills an
 * observable list, one entry of it is resolved to the current record, and title-bar buttons
 * search, create, save, delete, step through the list, refresh and close. Selecting, creating or
 * setting a record fires a "record" property change. CRUDListener callbacks hear of each action
 * and can veto save, delete and refresh. Persistence goes through Common.getEntityManager(), and
 * save and delete run their own transactions. The constructor registers a global key dispatcher,
 * which stays active until removeKeyEventDispatcher is called.
 */
package com.evbebex.crud;

import com.evbebex.swingplus.MessageDialog;
import com.evbebex.swingplus.ModalResult;

import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JPanel;

import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Clase para mantenimiento de entidades
 */
public class BaseCRUD<T> extends javax.swing.JPanel
{
	/**
	 * Entity class used to name the base query, to find records by ID, to create blank records
	 * with newInstance and to evict the second-level cache. It stays null when the type-argument
	 * lookup in the no-argument constructor finds no concrete class.
	 */
	private Class<T>    type;
        /**
         * Position of the current record in list, or -1 when it is not in the list. The navigation
         * buttons step from it, and save recomputes it with getRecordIndex.
         */
        private int index = -1;
        /**
         * Listeners in registration order; each callback loop visits them in that order.
         */
        private final List<CRUDListener> crudListeners;
        protected final KeyEventDispatcher m_keyEventDispatcher;
        /**
         * Re-run after save, refresh and failed delete to reload list, so it must be set before
         * any of those actions.
         */
        protected Query query;
        /**
         * Entries may be bare IDs (String or Long), Object[] rows whose first element is the ID,
         * or entities; getRecordByID and getRecordIndex accept all three forms. It is refilled in
         * place with clear and addAll, so observers keep the same list object.
         */
        protected List list;
        /**
         * Entity currently shown; after newRecord it is an unsaved instance that is not in list.
         */
        protected T record;
        boolean bHaveRecords = true;

        /**
         * Passes null, so the other constructor runs no query and list and query stay null until
         * setQuery is called; haveRecords returns false meanwhile.
         */
        public BaseCRUD()
        {
            this(null);
            // A subclass such as "class ClienteCRUD extends BaseCRUD<Cliente>" names its entity
            // class, which setQuery then needs to find and create records.
            Type sup = getClass().getGenericSuperclass();
            // Only a concrete class argument is taken. A type variable, or an instance created
            // directly as new BaseCRUD<X>(), whose generic superclass is JPanel, leaves type null.
            if (sup instanceof ParameterizedType && ((ParameterizedType)sup).getActualTypeArguments()[0] instanceof Class)
                type = (Class<T>)((ParameterizedType)sup).getActualTypeArguments()[0];
        }
        
	/**
	 * Loads the named query "<SimpleName>.base", for example "Cliente.base" for Cliente, and
	 * selects its first row before the components exist.
	 */
	public BaseCRUD(Class<T> type)
	{
            this.type = type;
            // Must come before the first record lookup, because a failed lookup calls newRecord,
            // which iterates the listeners.
            crudListeners = new ArrayList<>();
            // With no type or no entity manager, nothing is loaded and list, query and record stay
            // null.
            if (type != null && Common.getEntityManager() != null)
            {
                query = Common.getEntityManager().createNamedQuery(this.type.getSimpleName() + ".base");
                list = ObservableCollections.observableList(query.getResultList());
                this.record = null;
                // An empty result keeps record null and index -1; no blank record is created here,
                // unlike in setQuery.
                if (!list.isEmpty())
                {
                    index = 0;
                    findRecordByID(list.get(index));
                }
            }
            // Runs after the first lookup, so findRecordByID and newRecord check newButton for
            // null.
            initComponents();
            // Reacts only to the release of Escape: every listener gets onClose and the event is
            // consumed, and returning true stops further dispatch of it. All other keys and event
            // types return false and pass through.
            m_keyEventDispatcher = new KeyEventDispatcher()
            {
                @Override
                public boolean dispatchKeyEvent(KeyEvent e)
                {
                    // Panels not showing on screen ignore keys, so several CRUD panels can stay
                    // registered at once and only the shown one reacts.
                    if (!BaseCRUD.this.isShowing()) return false;
                    if (e.getID() == KeyEvent.KEY_RELEASED)
                    {
                        switch (e.getKeyCode()) 
                        {
                            case KeyEvent.VK_ENTER: return false;
                            case KeyEvent.VK_ESCAPE: 
                            {
                                crudListeners.stream().forEach((o) -> {o.onClose();});
                                e.consume();
                                return true;
                            }
                            case KeyEvent.VK_STOP: return false;
                        }
                    }
                    return false;
                }
            };
            // Registered with the global KeyboardFocusManager, so it outlives the panel's
            // visibility until removeKeyEventDispatcher is called.
            addKeyEventDispatcher();
            this.setBounds(0, 0, Common.getWidth(), Common.getHeight());
            // Navigation buttons start hidden; the two-argument enable methods can show them
            // again.
            firstButton.setVisible(false);
            prevButton.setVisible(false);
            nextButton.setVisible(false);
            lastButton.setVisible(false);
	}
        
        /**
         * The one-argument enable methods change only the enabled state and leave visibility as it
         * is.
         */
        public void searchEnable(boolean enabled)
        {
            findButton.setEnabled(enabled);
        }
        
        public void newEnable(boolean enabled)
        {
            newButton.setEnabled(enabled);
        }
        
        public void saveEnable(boolean enabled)
        {
            saveButton.setEnabled(enabled);
        }
        
        public void deleteEnable(boolean enabled)
        {
            deleteButton.setEnabled(enabled);
        }
        
        public void firstEnable(boolean enabled)
        {
            firstButton.setEnabled(enabled);
        }
        
        public void prevEnable(boolean enabled)
        {
            prevButton.setEnabled(enabled);
        }
        
        public void nextEnable(boolean enabled)
        {
            nextButton.setEnabled(enabled);
        }
        
        public void lastEnable(boolean enabled)
        {
            lastButton.setEnabled(enabled);
        }
        
        public void refreshEnable(boolean enabled)
        {
            refreshButton.setEnabled(enabled);
        }
        
        public void closeEnable(boolean enabled)
        {
            closeButton.setEnabled(enabled);
        }
        
        /**
         * The two-argument variants set both enabled state and visibility of the same button.
         */
        public void searchEnable(boolean enabled, boolean visible)
        {
            findButton.setEnabled(enabled);
            findButton.setVisible(visible);
        }
        
        public void newEnable(boolean enabled, boolean visible)
        {
            newButton.setEnabled(enabled);
            newButton.setVisible(visible);
        }
        
        public void saveEnable(boolean enabled, boolean visible)
        {
            saveButton.setEnabled(enabled);
            saveButton.setVisible(visible);
        }
        
        public void deleteEnable(boolean enabled, boolean visible)
        {
            deleteButton.setEnabled(enabled);
            deleteButton.setVisible(visible);
        }
        
        public void firstEnable(boolean enabled, boolean visible)
        {
            firstButton.setEnabled(enabled);
            firstButton.setVisible(visible);
        }
        
        public void prevEnable(boolean enabled, boolean visible)
        {
            prevButton.setEnabled(enabled);
            prevButton.setVisible(visible);
        }
        
        public void nextEnable(boolean enabled, boolean visible)
        {
            nextButton.setEnabled(enabled);
            nextButton.setVisible(visible);
        }
        
        public void lastEnable(boolean enabled, boolean visible)
        {
            lastButton.setEnabled(enabled);
            lastButton.setVisible(visible);
        }
        
        public void refreshEnable(boolean enabled, boolean visible)
        {
            refreshButton.setEnabled(enabled);
            refreshButton.setVisible(visible);
        }
        
        public void closeEnable(boolean enabled, boolean visible)
        {
            closeButton.setEnabled(enabled);
            closeButton.setVisible(visible);
        }

        /**
         * Replaces the query, runs it at once and shows its first row. For an empty result,
         * findRecordByID(null) finds nothing and falls through to newRecord, so a blank record is
         * shown with index 0. Needs type to be set for the lookup and newInstance.
         */
        public void setQuery(Query query)
        {
            this.query = query;
            List tmpList = ObservableCollections.observableList(query.getResultList());
            if (tmpList != null)
            {
                this.list = tmpList;
                index = 0;
                if (tmpList.isEmpty())
                    findRecordByID(null);
                else
                    findRecordByID(tmpList.get(index));
            }
        }
        
        /**
         * Counterpart of addKeyEventDispatcher; without it the Escape handling stays registered
         * after the panel is discarded.
         */
        public void removeKeyEventDispatcher()
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(m_keyEventDispatcher);
        }
        
        public void addKeyEventDispatcher()
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(m_keyEventDispatcher);
        }
        
        /**
        * Para localizar un registro en base a su identificador único
        */
	protected void findRecordByID(Object key)
	{
            // Resolves the key through getRecordByID. On success it replaces record, fires
            // "record" and re-enables New and Delete. A null, unsupported or unknown key creates a
            // blank record instead. The index is not touched; callers set it themselves.
            T oldRecord = this.record;
            T newRecord;

            if ((newRecord = getRecordByID(key)) != null)
            {
                this.record = newRecord;
                firePropertyChange("record", oldRecord, newRecord);
                // Null before initComponents, when the constructor makes the first lookup.
                if (newButton != null)
                {
                    newButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
            else
            {
                newRecord();
            }
	}
        
        protected T getRecordByID(Object key)
	{
            // Unwraps recursively: an Object[] yields its first element and an entity yields
            // getID(), until a String or Long remains for EntityManager.find. Example: new
            // Object[]{42L} becomes 42L and then find(type, 42L). Other key types such as Integer
            // return null.
            if (key instanceof Object[]) return getRecordByID(((Object[])key)[0]);
            // Entity rows and entities passed as keys are looked up by their own ID.
            if (key instanceof IBaseEntity) return getRecordByID(((IBaseEntity)key).getID());
            if (key instanceof String) return Common.getEntityManager().find(type, key);
            if (key instanceof Long) return Common.getEntityManager().find(type, key);
            return null;
        }

	/**
	 * Linear scan that unwraps Object[] rows and compares IDs with equals, so types must match: a
	 * String ID never equals a Long key. Example: rows ["A","B"] and an entity whose getID() is
	 * "B" give 1. Returns -1 when nothing matches or the list is empty. The list must not be null.
	 */
	public int getRecordIndex(Object key)
	{
            if (!list.isEmpty())
            {
               for(int i = 0; i<list.size(); i++)
               {
                    Object id = list.get(i);
                    if (id instanceof Object[]) id = ((Object[])id)[0];
                    if (id instanceof String)
                    {
                        if (key instanceof String)
                            { if (id.equals(key)) return i; }
                        else if (key instanceof IBaseEntity)
                            { if (id.equals(((IBaseEntity)key).getID())) return i; }
                    }
                    else if (id instanceof Long)
                    {
                        if (key instanceof Long)
                            { if (id.equals(key)) return i; }
                        else if (key instanceof IBaseEntity)
                            { if (id.equals(((IBaseEntity)key).getID())) return i; }
                    }
                    else if (id instanceof IBaseEntity)
                    {
                        IBaseEntity ent = (IBaseEntity)id;
                        if (key instanceof IBaseEntity)
                            { if (ent.getID().equals(((IBaseEntity)key).getID())) return i; }
                        else
                            { if (ent.getID().equals(key)) return i; }
                    }
               }
            }
            return -1;
	}
        
        /**
         * The central area of the BorderLayout, where a subclass places its edit fields.
         */
        public Container getInnerPane()
        {
            return controlsPane;
        }
        
	public void addCrudListener(CRUDListener listener)
	{
            crudListeners.add(listener);
	}
        
	public void removeCrudListener(CRUDListener listener)
	{
            crudListeners.remove(listener);
	}
        
        /**
         * anyMatch stops at the first listener that returns false, so later listeners are not
         * asked. With no listeners the delete is allowed.
         */
        protected boolean firePreDeleteEvent(T t)
	{
            if (crudListeners.stream().anyMatch((o)->!(o.preDeleteEvent(t)))) return false;
            return true;
	}
        
        /**
         * Calls no listener. It evicts the cached entities of type, resets the index, re-runs the
         * query and reports whether rows remain, without refilling list.
         */
        protected boolean firePostDeleteEvent(T t)
	{
            Common.getEntityManager().getEntityManagerFactory().getCache().evict(type);
            index = 0;
            List l = query.getResultList();
            if (l.size()>0) return true;
            else            return false;
	}
        
        /**
         * Same veto rule as firePreDeleteEvent: the first false answer cancels the save.
         */
        protected boolean firePreSaveEvent(T t)
	{
            if (crudListeners.stream().anyMatch((o)->!(o.preSaveEvent(t)))) return false;
            return true;
	}
        
        /**
         * Called only after a committed save, with the possibly re-found managed record.
         */
        protected void firePostSaveEvent(T t)
	{
            crudListeners.stream().forEach((o) -> {o.postSaveEvent(t);});
	}
        
        /**
         * Returns null here; nothing in this class calls it, since the find button only notifies
         * listeners.
         */
        protected T search(){return null;}

        protected JPanel getControlsPane(){return controlsPane;}
        
        public T getRecord()
        {
            return record;
        }
        
        public Class<T> getType()
        {
            return type;
        }
        
        /**
         * False before any query has loaded a list, as well as for an empty result.
         */
        public boolean haveRecords()
        {
            return list != null && !list.isEmpty();
        }

        /**
         * Sets the record directly without a database lookup; index and button states stay
         * unchanged.
         */
        public void setRecord(T rec)
        {
            T tmp = this.record;
            this.record = rec;
            firePropertyChange("record", tmp, rec);
        }
        
        /**
         * Shows the record for the key without changing index, so the next Prev or Next steps from
         * the old position.
         */
        public void selectRecord(Object rec)
        {
            findRecordByID(rec);
        }
        
        /**
         * Runs the same path as the Save button, including listener vetoes and the result message.
         */
        public void ExternalSave()
        {
            saveRecord(null);
        }
        
        public void ExternalNew()
        {
            newRecord();
        }

        /**
         * Saves the current record and reloads the list around it; a subclass only sees this
         * through the Save button, ExternalSave and the save listener callbacks.
         */
        private void saveRecord(ActionEvent evt)
        {
            // A null record is only logged. It still goes to the listeners and on to
            // merge/persist, where the exception handler catches the failure and rolls back.
            if (record == null) Common.getLogger().log(Level.WARNING, "Llamada a saveButtonActionPerformed con registro nulo. No se hace nada");
            if (!firePreSaveEvent(record)) return;

            try
            {
                // Computed before writing: a managed record or one found in list is merged,
                // anything else is persisted. A new entity with a null ID matches no row, gets -1
                // and is persisted.
                index = getRecordIndex(record);

                // An already active transaction is reused and committed here rather than begun
                // again.
                if (!Common.getEntityManager().getTransaction().isActive())
                    Common.getEntityManager().getTransaction().begin();
                if (Common.getEntityManager().contains(record) || index != -1)
                        Common.getEntityManager().merge(record);
                else
                        Common.getEntityManager().persist(record);
                Common.getEntityManager().getTransaction().commit();
                // Evicting the cache makes the re-run query read the committed state from the
                // database.
                Common.getEntityManager().getEntityManagerFactory().getCache().evict(type);
                List l = query.getResultList();

                // Refilled in place so the observable list notifies its observers instead of being
                // replaced.
                list.clear();
                list.addAll(l);
                index = getRecordIndex(record);
                // If the saved record is not in the reloaded rows, for example because the query
                // filters it out, the first row is shown instead.
                if(index==-1) showFirstRecord();

                // merge returns a managed copy but leaves record detached, so the record is
                // re-read by ID. This cast requires the entity to implement IBaseEntity.
                if (!Common.getEntityManager().contains(record))
                {
                    T tmp = null;
                    if ((tmp = Common.getEntityManager().find(type, ((IBaseEntity)record).getID())) != null)
                        record = tmp;
                }

                firePostSaveEvent(record);
                newButton.setEnabled(true);
                deleteButton.setEnabled(true);
                Common.showMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("INFORMACION"),ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.001"));
            }
            catch (RollbackException ex)
            {
                // A RollbackException comes from commit, which has already rolled back, so only
                // logging and a message are needed.
                Common.getLogger().log(Level.SEVERE, ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.006") +"\n"+ex.getMessage());
                Common.showMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.Atencion"),ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.006"));
            }
            catch (Exception ex)
            {
                // Failures before commit leave the transaction open, so it is rolled back here.
                if (Common.getEntityManager().getTransaction().isActive())
                    Common.getEntityManager().getTransaction().rollback();
                Common.getLogger().log(Level.SEVERE, ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.006") +"\n"+ex.getMessage());
                Common.showMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.Atencion"),ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.006"));
            }
        }

        /**
         * A managed record is reloaded from the database in place. A detached one is replaced by
         * the instance found by ID and stays unchanged if none is found. No property change is
         * fired and list is not touched.
         */
        public void refreshRecord()
        {
            if (record != null)
            {
                if (Common.getEntityManager().contains(record))
                        Common.getEntityManager().refresh(record);
                else
                {
                    T tmp;
                    if ((tmp = Common.getEntityManager().find(type, ((IBaseEntity)record).getID()))!=null)
                        record = tmp;
                }
            }
        }
        
        private void newRecord()
	{
            // New and Delete stay disabled until a stored record is shown or saved, which prevents
            // deleting an unsaved blank. As in findRecordByID, the check guards the call made from
            // the constructor before initComponents.
            if (newButton != null)
            {
                newButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }

            // type.newInstance needs an accessible no-argument constructor. If it fails, the error
            // is logged, record keeps its old value and New and Delete stay disabled.
            try
            {
                T tmp = this.record;
                record = type.newInstance();
                // Listeners get onNewRecord before the property change, so defaults they set are
                // already present when observers see the new record.
                crudListeners.stream().forEach((o) -> {o.onNewRecord(record);});
                firePropertyChange("record", tmp, record);
            }
            catch (InstantiationException | IllegalAccessException ex)
            {
                Common.getLogger().log(Level.SEVERE, null, ex);
            }
	}

        /**
         * An empty list leaves record and index unchanged and sends no onFirst.
         */
        private void showFirstRecord()
	{
            if (!list.isEmpty())
            {
                index = 0;
                findRecordByID(list.get(index));
                crudListeners.stream().forEach((o) -> {o.onFirst();});
            }
	}
        
	/**
	 * The index is the last position, for example 4 for five rows; an empty list does nothing.
	 */
	private void showLastRecord()
	{
            if (!list.isEmpty())
            {
                index = list.size()-1;
                findRecordByID(list.get(index));
                crudListeners.stream().forEach((o) -> {o.onLast();});
            }
	}
        
	/**
	 * The first listener returning false cancels the refresh.
	 */
	protected boolean firePreRefreshEvent(T t)
	{
            if (crudListeners.stream().anyMatch((o)->!(o.preRefreshEvent(t)))) return false;
            return true;
	}
      
	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
        @SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		titlePanel = new javax.swing.JPanel();
		findButton = new javax.swing.JButton();
		saveButton = new javax.swing.JButton();
		newButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		firstButton = new javax.swing.JButton();
		prevButton = new javax.swing.JButton();
		nextButton = new javax.swing.JButton();
		lastButton = new javax.swing.JButton();
		refreshButton = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		closeButton = new javax.swing.JButton();
		controlsPane = new javax.swing.JPanel();
		leftPanel = new javax.swing.JPanel();
		rightPanel = new javax.swing.JPanel();
		bottomPanel = new javax.swing.JPanel();
		setPreferredSize(new java.awt.Dimension(800, 480));
		setLayout(new java.awt.BorderLayout());
                titlePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titlePanel.setMinimumSize(new java.awt.Dimension(800, 64));
		titlePanel.setOpaque(false);
		titlePanel.setLayout(new java.awt.GridBagLayout());
		findButton.setBackground(Common.getFindButtonBgColor());
		findButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
		findButton.setForeground(Common.getFindButtonFgColor());
		findButton.setText(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("BaseCRUD.findButton.text")); // NOI18N
		findButton.setFocusPainted(false);
		findButton.setPreferredSize(new java.awt.Dimension(100, 48));
		// Only notifies listeners with onSearch; the search method is not called.
		findButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				for (CRUDListener o : crudListeners)
					  o.onSearch();
			}
		});
		// Grid columns in row 0: Delete 0, First 1, Prev 2, Next 3, Last 4, spacer 5, Refresh 6,
		// Find 7, New 8, Save 9, Close 10.
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(findButton, gridBagConstraints);
		saveButton.setBackground(Common.getSaveButtonBgColor());
		saveButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
		saveButton.setForeground(Common.getSaveButtonFgColor());
		saveButton.setText(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("BaseCRUD.saveButton.text")); // NOI18N
		saveButton.setActionCommand(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("BaseCRUD.saveButton.actionCommand")); // NOI18N
		saveButton.setFocusPainted(false);
		saveButton.setPreferredSize(new java.awt.Dimension(100, 48));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveRecord(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(saveButton, gridBagConstraints);
		newButton.setBackground(Common.getNewButtonBgColor());
		newButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
		newButton.setForeground(Common.getNewButtonFgColor());
		newButton.setText(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("BaseCRUD.newButton.text")); // NOI18N
		newButton.setFocusPainted(false);
		newButton.setPreferredSize(new java.awt.Dimension(100, 48));
		newButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newRecord();
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(newButton, gridBagConstraints);
		deleteButton.setBackground(Common.getDelButtonBgColor());
		deleteButton.setFont(new java.awt.Font("Segoe UI Light", 0, 18)); // NOI18N
		deleteButton.setForeground(Common.getDelButtonFgColor());
		deleteButton.setText(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("BaseCRUD.deleteButton.text")); // NOI18N
		deleteButton.setFocusPainted(false);
		deleteButton.setPreferredSize(new java.awt.Dimension(100, 48));
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // With no current record the button does nothing. Only a YES result from
                        // the confirmation dialog lets the delete continue.
                        if (record!=null)
			{
                            MessageDialog dlg = new MessageDialog(null,ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.Atencion"),true);
                            dlg.setFirstButtonVisible(true);
                            dlg.setThirdButtonVisible(true);
                            dlg.setSecondButtonText("NO");
                            dlg.setSecondButtonModalResult(ModalResult.NO);
                            dlg.setMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.002"));
                            dlg.setBounds(0,0, Common.getWidth(), Common.getHeight());
                            dlg.setVisible(true);
                            if (!ModalResult.YES.equals(dlg.getModalResult()))
                            {
                                dlg.dispose();
                                return;
                            }
                            try
                            {
                                // A record not managed by the entity manager only triggers a
                                // warning. The delete then continues and may fail on remove, which
                                // is handled below like a failed commit.
                                if (!Common.getEntityManager().contains(record))
                                    Common.showMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.Atencion"),ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.003"));
                                // A veto returns without touching the transaction; the finally
                                // block still disposes the dialog.
                                if (!firePreDeleteEvent(record)) return;
                                // begin() is called unconditionally, unlike in save, so an already
                                // active transaction makes it throw.
                                Common.getEntityManager().getTransaction().begin();
                                Common.getEntityManager().remove(record);
                                Common.getEntityManager().getTransaction().commit();
                                // A successful delete does not reload list or move to another
                                // record; listeners get onDeleteRecord and then onClose.
                                crudListeners.stream().forEach((o) -> {o.onDeleteRecord(record);});
                                crudListeners.stream().forEach((o) -> {o.onClose();});
                            }
                            catch (RollbackException | IllegalArgumentException ex)
                            {
                                if (Common.getEntityManager().getTransaction().isActive())
                                    Common.getEntityManager().getTransaction().rollback();
                                Common.getLogger().log(Level.SEVERE, ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.005") +"\n"+ex.getMessage());
                                Common.showMessage(ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.Atencion"),ResourceBundle.getBundle("com/evbebex/crud/Bundle").getString("Msg.004"));
                                // Reloads like the Refresh button: each managed row entity is
                                // refreshed, so the state of the failed removal is replaced with
                                // database values, then the list is refilled and the first row is
                                // shown.
                                index = 0;
                                List l = query.getResultList();
                                l.stream().forEach((o) -> {
                                    Object tmp = getRecordByID(o);
                                    if (Common.getEntityManager().contains(tmp))
                                        Common.getEntityManager().refresh(tmp);
                                });
                                list.clear();
                                list.addAll(l);
                                showFirstRecord();
                                crudListeners.stream().forEach((o) -> {o.onRefresh();});
                            }
                            finally
                            {
                                dlg.dispose();
                            }
			}
		}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		titlePanel.add(deleteButton, gridBagConstraints);
		firstButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		firstButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_back.png"))); // NOI18N
		firstButton.setFocusPainted(false);
		firstButton.setPreferredSize(new java.awt.Dimension(100, 48));
		firstButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			    showFirstRecord();
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(firstButton, gridBagConstraints);
		prevButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		prevButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_previous_item.png"))); // NOI18N
		prevButton.setFocusPainted(false);
		prevButton.setPreferredSize(new java.awt.Dimension(100, 48));
		prevButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                             // Positions 0 and 1 both go to the first row, so listeners get
                             // onFirst and then onPrev. Example: index 3 becomes 2 and shows
                             // list[2].
                             if (list.isEmpty() || record == null) return;
                             if (index <= 1)
                                     showFirstRecord();
                             else
                                     findRecordByID(list.get(--index));
                             crudListeners.stream().forEach((o) -> {o.onPrev();});
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(prevButton, gridBagConstraints);
		nextButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_next_item.png"))); // NOI18N
		nextButton.setFocusPainted(false);
		nextButton.setPreferredSize(new java.awt.Dimension(100, 48));
		nextButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                             // Example with five rows: index 3 becomes 4. Index 4, or -1 after a
                             // new record, goes through showLastRecord, so listeners get onLast
                             // and then onNext.
                             if (list.isEmpty() || record == null) return;
                             if ((index >= 0) && (index < list.size()-1))
                                     findRecordByID(list.get(++index));
                             else
                                     showLastRecord();
                             crudListeners.stream().forEach((o) -> {o.onNext();});
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(nextButton, gridBagConstraints);
		lastButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		lastButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_forward.png"))); // NOI18N
		lastButton.setFocusPainted(false);
		lastButton.setPreferredSize(new java.awt.Dimension(100, 48));
		lastButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showLastRecord();
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(lastButton, gridBagConstraints);
		refreshButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_refresh.png"))); // NOI18N
		refreshButton.setFocusPainted(false);
		refreshButton.setPreferredSize(new java.awt.Dimension(80, 48));
		refreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                                // A refresh discards an unsaved new record whenever the reloaded
                                // list has rows, because showFirstRecord replaces it. With an
                                // empty result the record stays, but onRefresh still fires.
                                if (!firePreRefreshEvent(record)) return;
                                // Without eviction the query and refresh could return cached
                                // entity state instead of database values.
                                Common.getEntityManager().getEntityManagerFactory().getCache().evict(type);
                                index = 0;
                                List l = query.getResultList();
                                l.stream().forEach((o) -> {
                                    Object tmp = getRecordByID(o);
                                    if (Common.getEntityManager().contains(tmp))
                                        Common.getEntityManager().refresh(tmp);
                                });
                                list.clear();
                                list.addAll(l);
                                showFirstRecord();
                                crudListeners.stream().forEach((o) -> {o.onRefresh();});
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 3, 5, 3);
		titlePanel.add(refreshButton, gridBagConstraints);
		jPanel1.setOpaque(false);
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 0, Short.MAX_VALUE)
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 0, Short.MAX_VALUE)
		);
		// The empty spacer takes all extra width, which keeps Refresh through Close at the right
		// edge and the navigation group at the left.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		titlePanel.add(jPanel1, gridBagConstraints);
		closeButton.setFont(new java.awt.Font("Segoe UI Light", 0, 24)); // NOI18N
		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/crud/images/1_navigation_cancel.png"))); // NOI18N
		closeButton.setFocusPainted(false);
		closeButton.setPreferredSize(new java.awt.Dimension(80, 48));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// A disabled button fires no action events, so further clicks send no more onClose
				// calls until closeEnable turns it back on.
				closeButton.setEnabled(false);
				for(CRUDListener o: crudListeners)
					  o.onClose();
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		titlePanel.add(closeButton, gridBagConstraints);
		// The title bar sits at the top and controlsPane fills the centre, with thin empty panels
		// forming the side and bottom margins.
		add(titlePanel, java.awt.BorderLayout.PAGE_START);
		controlsPane.setLayout(new java.awt.BorderLayout());
		add(controlsPane, java.awt.BorderLayout.CENTER);
		leftPanel.setPreferredSize(new java.awt.Dimension(5, 10));
		add(leftPanel, java.awt.BorderLayout.LINE_START);
		rightPanel.setPreferredSize(new java.awt.Dimension(5, 10));
		add(rightPanel, java.awt.BorderLayout.LINE_END);
		bottomPanel.setPreferredSize(new java.awt.Dimension(10, 5));
		add(bottomPanel, java.awt.BorderLayout.PAGE_END);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel bottomPanel;
	private javax.swing.JButton closeButton;
	private javax.swing.JPanel controlsPane;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton findButton;
	private javax.swing.JButton firstButton;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JButton lastButton;
	private javax.swing.JPanel leftPanel;
	/**
	 * Public, but findRecordByID, newRecord, saveRecord and the enable methods also set its state,
	 * so direct changes can be overwritten.
	 */
	public javax.swing.JButton newButton;
	private javax.swing.JButton nextButton;
	private javax.swing.JButton prevButton;
	private javax.swing.JButton refreshButton;
	private javax.swing.JPanel rightPanel;
	public javax.swing.JButton saveButton;
	private javax.swing.JPanel titlePanel;
	// End of variables declaration//GEN-END:variables
}
