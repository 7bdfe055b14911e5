/*
 * Shows an integer over a circular icon and steps it with the mouse: a press, click or held button
 * on the upper half of the value label adds the interval, on the lower half subtracts it. A click
 * steps once, and a held button makes a Swing timer repeat the step after one second, then every
 * 300 ms, then every 150 ms once the timerCnt countdown runs out. Each step goes through
 * handleMouseEvent, which reads the last pointer y, clamps the new value against the optional min
 * and max in incValue or decValue, shows it through setValue and then notifies the registered
 * ActionListeners with "up" or "down". Releasing the button or leaving the label stops the timer.
 */
package com.evbebex.swingplus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Circular Int Spin control.
 * 
 */
public class CircularIntSpin extends javax.swing.JPanel {
    /**
     * Color enumerator.
     * 
     */
    public enum SpinColor {
        RED,
        BLUE,
        LBLUE
    };
    /**
     * Button enumerator.
     * 
     */
    public enum SpinButton {
        /**
         * The value strings of the two constants become the action command of the events fired for
         * an increment and a decrement.
         */
        BUTTON_UP{
            /**
             * Gets the up value.
             * @return up value.
             */
            @Override
            public String getValue(){
                return "up";
            }            
        },
        BUTTON_DOWN{
            /**
             * Gets the down value.
             * @return down value.
             */
            @Override
            public String getValue(){
                return "down";
            }
        };
        public abstract String getValue();
    };
    /**
     * Size enumerator.
     */
    public enum SpinSize {
        SZ_SMALL{
            @Override
            public String getValue(){
                return "small";
            }            
        },
        SZ_BIG{
            @Override
            public String getValue(){
                return "big";
            }
        };
        public abstract String getValue();
    };
    /**
     * Starts at 0, which matches the label's initial text "0"; setValue is the one place that
     * keeps this field and the label in step.
     */
    private int value;
    /**
     * A null bound means that side is open: incValue and decValue then clamp at Integer.MAX_VALUE
     * or Integer.MIN_VALUE instead.
     */
    private Integer min;
    private Integer max;
    private int interval;
    private final Timer clockTimer ;
    /**
     * Pointer y in valueLabel coordinates, taken from the last click, press or drag;
     * handleMouseEvent compares it with half the label height to pick the direction.
     */
    private int y;
    /**
     * Timer ticks left before the repeat speeds up to 150 ms.
     */
    private int timerCnt;
    private CircularIntSpin.SpinSize size;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel valueLabel;
    // End of variables declaration//GEN-END:variables
    /**
     * Creates new form CircularIntSpin
     */
    public CircularIntSpin() {
        initComponents();
        this.min = null;
        this.max = null;
        this.size = CircularIntSpin.SpinSize.SZ_BIG;
        this.interval = 1;
        // After construction the countdown starts at 10, so the first hold needs ten ticks to
        // speed up; release and exit reset it to 5 for later holds.
        timerCnt = 10;
        // A javax.swing.Timer fires on the event dispatch thread, so the tick can change the
        // labels directly; it is only started by a mouse press.
        clockTimer = new Timer(300, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                timerActionPerformed(evt);
            }
        });
        y = 0;
    }
    /**
     * Event triggered with the timer functions.
     * @param evt 
     */
    public void timerActionPerformed(ActionEvent evt){
        handleMouseEvent();
        // Trace with timerCnt 5: four ticks count it down to 1, and the fifth tick sets the 150 ms
        // delay, which stays until the next press sets it back to 300.
        if(timerCnt==1){
            clockTimer.setDelay(150);
        }else if(timerCnt>0){
            --timerCnt;
        }
    }
    /**
     * Initiates de component.
     */
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        valueLabel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        titleLabel.setFont(new java.awt.Font("Omnes Medium", 0, 14)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(153, 153, 153));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("TITLE");
        titleLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        titleLabel.setPreferredSize(new java.awt.Dimension(120, 32));
        add(titleLabel, java.awt.BorderLayout.PAGE_START);

        valueLabel.setFont(new java.awt.Font("Omnes Medium", 0, 48)); // NOI18N
        valueLabel.setForeground(new java.awt.Color(34, 34, 34));
        valueLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Horizontal text position CENTER lays the number over the icon instead of beside it; the
        // disabled icon below is what setEnabled(false) shows.
        valueLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/images/control_circular.png"))); // NOI18N
        valueLabel.setText("0");
        valueLabel.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/evbebex/images/control_circular_dis.png"))); // NOI18N
        valueLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        valueLabel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                valueLabelMouseDragged(evt);
            }
        });
        // Only this label reacts to the mouse; presses on the title or the panel margins do
        // nothing.
        valueLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                valueLabelMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                valueLabelMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                valueLabelMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                valueLabelMouseExited(evt);
            }
        });
        add(valueLabel, java.awt.BorderLayout.CENTER);
    }
    /**
     * Gets the component size.
     * @return größe.
     */
    public CircularIntSpin.SpinSize getIconSize() {
        return size;
    }
    /**
     * Sets the component size.
     * @param size größe.
     */
    public void setIconSize(CircularIntSpin.SpinSize size) {
        this.size = size;
        // Only SZ_BIG gets the large icon; any other value, null included, picks the small one.
        // setIconColor replaces the same icon, so whichever of the two is called last wins.
        if(CircularIntSpin.SpinSize.SZ_BIG.equals(size)) {
            valueLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/evbebex/images/control_circular.png"))); // NOI18N
        }else{
            valueLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/evbebex/images/control_circular_chico.png"))); // NOI18N
        }
    }
    /**
     * Sets the control color.
     * @param color 
     */
    public void setIconColor(CircularIntSpin.SpinColor color){
        // BLUE and RED have their own icons; LBLUE, null or any other value fall back to the
        // default icon.
        if(CircularIntSpin.SpinColor.BLUE.equals(color)) {
            valueLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/evbebex/images/control_circular_azul.png"))); // NOI18N
        }else if(CircularIntSpin.SpinColor.RED.equals(color)) {
            valueLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/evbebex/images/control_circular_rojo.png"))); // NOI18N
        }else{
            valueLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/evbebex/images/control_circular.png"))); // NOI18N
        }
    }
    /**
     * Sets the font.
     * @param font 
     */
    @Override
    public void setFont(java.awt.Font font) {
        if(font!=null){
            super.setFont(font);
            // setFont can run before initComponents has created valueLabel, for instance while the
            // superclass constructor installs the look and feel. Only the value label takes the
            // font; the title keeps its own.
            if(valueLabel!=null){
                valueLabel.setFont(font);
            }
        }
    }
    /**
     * Handle the mouse events.
     */
    private void handleMouseEvent() {
        // Disabled controls ignore both clicks and timer ticks, so a timer still running just does
        // nothing.
        if(!this.isEnabled())
            return;
        int h=valueLabel.getSize().height;
        SpinButton button;

        // Example: with a label height of 101, h / 2 is 50, so y 50 increments and y 51
        // decrements.
        if (y > h / 2) {
            decValue();
            button=SpinButton.BUTTON_DOWN;
        } else {
            incValue();
            button=SpinButton.BUTTON_UP;
        }
        // Fired after setValue, so listeners that call getValue already see the new value.
        this.fireActionPerformed(button);
    }
    private void valueLabelMouseClicked(MouseEvent evt) {
        y=evt.getY();
        handleMouseEvent();
    }
    private void valueLabelMousePressed(MouseEvent evt) {
        y=evt.getY();
        // The one-second initial delay keeps a plain click from also starting repeats; the click
        // itself steps once through valueLabelMouseClicked.
        clockTimer.setInitialDelay(1000);
        clockTimer.setDelay(300);
        clockTimer.start();
    }
    private void valueLabelMouseReleased(MouseEvent evt) {
        clockTimer.stop();
        // Exit is treated like a release, so dragging off the label ends the repeat.
        timerCnt=5;
    }
    private void valueLabelMouseExited(MouseEvent evt) {
        clockTimer.stop();
        timerCnt=5;
    }
    private void valueLabelMouseDragged(MouseEvent evt) {
        // Tracking the drag lets a held button change direction when the pointer crosses the
        // middle of the label.
        y=evt.getY();
    }
    /**
     * Gets the control value.
     * @return the control value.
     */
    public int getValue() {
        return value;
    }
    /**
     * Sets the control value.
     * @param value the control value.
     */
    public void setValue(int value) {
        // Sets the value as given: min and max are applied only by incValue and decValue.
        this.value = value;
        valueLabel.setText(String.valueOf(value));
    }
    /**
     * Gets the control title.
     * @return the control title.
     */
    public String getTitle() {
        return titleLabel.getText();
    }
    /**
     * Sets the control title.
     * @param title the title to set.
     */
    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }
    /**
     * Gets the control minimum value.
     * @return Integer minimum value.
     */
    public Integer getMin() {
        return min;
    }
    /**
     * Sets the minimum value.
     * If the minimum value is greater than the maximum value, it is ignored.
     * @param min Integer min value.
     */
    public void setMin(Integer min) {
        // A null minimum is always taken; a number is taken when there is no maximum or when it
        // does not exceed it, and is otherwise dropped without notice. Example: with max 5,
        // setMin(7) leaves min unchanged. The current value is not clamped here.
        if(min==null){
            this.min=min;
        }else if(max==null){
            this.min=min;
        }else if(min<=max){
            this.min=min;
        }
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        // Same rule as setMin from the other side: with min 3, setMax(2) is dropped and setMax(3)
        // is taken.
        if(max==null){
            this.max=max;
        }else if(min==null){
            this.max=max;
        }else if(min<=max){
            this.max=max;
        }
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
    private void incValue() {
        int val=value;
        int mx;
        
        if(max!=null)
            mx=max;
        else
            mx=Integer.MAX_VALUE;

        // Comparing value with mx - interval, rather than adding first, keeps the sum from
        // overflowing past mx. Example: max 10, interval 3: value 8 gives 10, value 7 gives 10,
        // value 6 gives 9. A value already above max is pulled down to max.
        if(value>mx-interval)
            val=mx;
        else
            val+=interval;
        this.setValue(val);
    }
    private void decValue() {
        int val=value;
        int mn;
        if(min!=null)
            mn=min;
        else
            mn=Integer.MIN_VALUE;

        // Mirror of incValue. Example: min 0, interval 3: value 2 gives 0, value 5 gives 2.
        if(value<mn+interval)
            val=mn;
        else
            val-=interval;
        this.setValue(val);      
    }
    /**
     * Sets the control state.
     * @param enable control state.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // The label has to be disabled too, since it is what shows the disabled icon.
        valueLabel.setEnabled(enable);
    }
    /**
     * Fires an action event.
     * @param button the action button.
     */
    protected void fireActionPerformed(SpinButton button){
        Object[] listeners = listenerList.getListenerList();
        ActionEvent event=null;
        // EventListenerList stores class and listener in pairs, so the loop steps by two from the
        // last pair; listeners added later are notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
             if (listeners[i] == ActionListener.class) {
                 // One event is built on the first matching listener and shared by all, with the
                 // button's string as command, the current time and no modifiers.
                 if(event == null)
                    event=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,button.getValue(),new Date().getTime(),0);
                ((ActionListener)listeners[i + 1]).actionPerformed(event);
             }
        }
    }
    /**
     * Removes an action listener from the button.
     * @param actionListener the action listener to remove.
     */
    public void removeActionListener(ActionListener actionListener){
        listenerList.remove(ActionListener.class, actionListener);
    }
    /**
     * Adds an action listener to the button.
     * @param actionListener the action listener to add.
     */
    public void addActionListener(ActionListener actionListener){
        listenerList.add(ActionListener.class, actionListener);
    }
}
