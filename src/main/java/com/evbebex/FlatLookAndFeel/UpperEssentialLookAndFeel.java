/*
 * Builds a Swing look and feel on top of Metal that draws its colors from a theme file and from
 * system properties, installs them as the current Metal theme, and sets the shadow and blur
 * kernels that FlatPaintUtils keeps in static fields. Each constructor runs useLoad right away, so
 * theme and kernels are in place before Swing asks this look and feel for its defaults. When it is
 * installed, initialize copies the platform's keyboard input maps. Building the defaults then maps
 * component UI IDs to the Upper delegate classes, with the vertical flag choosing the button and
 * label delegates, and overrides Metal's colors, fonts, borders, margins and icons. The static
 * theme field, the FlatPaintUtils kernels and its focus color cache are shared by every instance,
 * so the last theme loaded wins.
 */
package com.evbebex.FlatLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.Kernel;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class UpperEssentialLookAndFeel extends MetalLookAndFeel{
	
	private static final long serialVersionUID = 7191199335214123414L;
	/**
	 * Holds the path of the theme file that last loaded and applied without error, including any
	 * leading slash added for the classpath lookup; it stays empty when no file worked, and
	 * useLoad checks that to choose its fallback.
	 */
	String fichTheme="";
	/**
	 * Read in initClassDefaults to choose the vertical button and label delegates; it is set by
	 * the constructors before useLoad runs.
	 */
	private boolean vertical;
	
	
	/**
	 * Passing null makes useLoad fall back to the default theme file name.
	 */
	public UpperEssentialLookAndFeel(boolean vertical) {
		this.vertical=vertical;
		useLoad(null);
	}
	public UpperEssentialLookAndFeel(boolean vertical,String ficheroTheme) {
		this.vertical=vertical;
		useLoad(ficheroTheme);
	}
	/**
	 * Same as the two-argument constructor with horizontal delegates.
	 */
	public UpperEssentialLookAndFeel(String ficheroTheme) {
		this(false, ficheroTheme);
	}
    /**
     * Layers the theme: it starts from a plain UpperTheme, applies values from the file, then
     * applies the -D system properties on top of that. It installs the result and rebuilds both
     * paint kernels. No exception escapes; a failing step falls back to an earlier theme.
     */
    public void useLoad(String ficheroTheme) {
    	UpperTheme temaCargadito=new UpperTheme();
    	// A null name selects the default file name, which the classpath fallback below treats
    	// specially.
    	if (ficheroTheme==null) ficheroTheme="UpperEssentialThemeFile.theme";
    	try{
    		Properties props=new Properties();
    		InputStream iStream;
    		try{//Primero en la misma carpeta del programa...
    				// The name is first opened as a file path, relative to the working directory
    				// when it is not absolute.
    				iStream = new FileInputStream(ficheroTheme);
    		}catch(Exception e){
    			//Segundo en la misma carpeta en la que está la clase java...
    			//Las cargas en java se hacen de diferente forma cuando ejecutas un .jar
    			ficheroTheme=	(ficheroTheme.equals("UpperEssentialThemeFile.theme") ?
				        		"/"+ ficheroTheme :
				        		ficheroTheme);
    			// A relative name is resolved against this class's package. Only the default name
    			// gets a leading slash, so it is found at the classpath root, as inside a jar. If
    			// the resource is missing the stream is null, Properties.load then fails, and the
    			// outer catch takes over.
    			iStream=getClass().getResourceAsStream(ficheroTheme);
    		}
			// try-with-resources closes whichever stream was opened once the properties are read.
			try (InputStream in = iStream) {
				props.load(in);
			}
    		// Passes all twelve theme keys in a fixed order; a key missing from the file comes
    		// through as null.
    		temaCargadito=FlatPaintUtils.applyTheme(
    						temaCargadito,
							props.getProperty("upper.selection"),
							props.getProperty("upper.background"),
							props.getProperty("upper.p1"),
							props.getProperty("upper.p2"),
							props.getProperty("upper.p3"),
							props.getProperty("upper.s1"),
							props.getProperty("upper.s2"),
							props.getProperty("upper.s3"),
							props.getProperty("upper.w"),
							props.getProperty("upper.b"),
							props.getProperty("upper.menuOpacity"),
							props.getProperty("upper.frameOpacity")
							);
    		// Reached only when opening, loading and applying all succeeded, so a partial failure
    		// leaves fichTheme empty.
    		fichTheme=ficheroTheme;
    	}catch(Exception ex){
    		// Any failure drops whatever the file had set and restarts from the plain default
    		// theme.
    		temaCargadito=new UpperTheme();
    	}
    	try{//Ahora los especificados con -D en el system.properties
    		// Applied after the file values, so a value given with -D is laid over the one read
    		// from the file.
    		temaCargadito=FlatPaintUtils.applyTheme(
					temaCargadito,
        			System.getProperty("upper.selection"),
        			System.getProperty("upper.background"),
					System.getProperty("upper.p1"),
					System.getProperty("upper.p2"),
					System.getProperty("upper.p3"),
					System.getProperty("upper.s1"),
					System.getProperty("upper.s2"),
					System.getProperty("upper.s3"),
					System.getProperty("upper.w"),
					System.getProperty("upper.b"),
					System.getProperty("upper.menuOpacity"),
					System.getProperty("upper.frameOpacity")
					);    	
    	}catch(Exception ex){
    		// If this step fails, the theme from the file is kept when one loaded. Otherwise the
    		// theme resets to the plain default.
    		if (fichTheme.length()==0) temaCargadito=new UpperTheme();
    	}
    	// Resolves to this class's static setCurrentTheme, which also updates the static theme
    	// field and clears the focus color cache.
    	setCurrentTheme(temaCargadito);
    	//Ahora vamos con los kernel de las sombras de toda la interfaz
    	//El por defecto es 5*5
    	float[] kernel=new float[25];
    	// Kernel arrays are row-major, so for a 5x5 kernel index 12 is row 2, column 2, the
    	// centre.
    	for(int i=0;i<25;i++){
        	kernel[i]=.1f;
        }
    	// Centre cell of the 5x5 kernel. The weights add to 2.6 (24 × 0.1 + 0.2).
    	kernel[12]=.2f;         
    	// Replaces a static shared kernel, so every later shadow painted through FlatPaintUtils
    	// uses it, whichever instance set it.
    	FlatPaintUtils.shadowKernel=new Kernel(5,5,kernel);
    	//Ahora vamos a preparar el kernel de los borde ene vez
    	//El por defecto es 3*3
    	kernel=new float[9];
    	// For a 3x3 kernel index 4 is the centre cell.
    	for(int i=0;i<9;i++){
        	kernel[i]=.1f;
        }
        // The weights add to 1.0 (8 × 0.1 + 0.2), so the blur spreads a pixel's value without
        // changing the total.
        kernel[4]=.2f;
    	FlatPaintUtils.blurKernel=new Kernel(3,3,kernel);
    }
    
    
   
    /**
     * Creates an instance of the platform's own look and feel by reflection and builds its full
     * defaults table. It copies every entry whose key contains "InputMap" into UIManager's
     * defaults, so keyboard bindings follow the platform while the painting stays this look and
     * feel's. Any failure is swallowed, and the bindings already in the defaults stay as they are.
     */
    public void initialize() {
    	try{
			Class laf=Class.forName(UIManager.getSystemLookAndFeelClassName());
			LookAndFeel lf=(LookAndFeel)laf.newInstance();
			UIDefaults d=lf.getDefaults();
			// UIDefaults keys need not be strings, so each key is compared by its toString form.
			for(Enumeration myE = d.keys(); myE.hasMoreElements();) {
				String key = myE.nextElement().toString();
				if(key.contains("InputMap"))
					UIManager.getDefaults().put(key,d.get(key));
			}
		}catch(Exception ex){}
    }
    
    public String getID() {
        return "UpperEssential";
    }
    
    public String getName() {
        return "UpperEssential";
    }
    
    public String getDescription() {
        return "";
    }
    
    public boolean isNativeLookAndFeel() {
        return false;
    }
    
    public boolean isSupportedLookAndFeel() {
        return true;
    }

    /**
     * Returning false tells Swing that this look and feel does not paint frame and dialog
     * decorations itself.
     */
    public boolean getSupportsWindowDecorations() {
        return false;
    }
    /**
     * Hides Metal's static method of the same name: it sets Metal's theme, keeps its own reference
     * in the static field, and nulls the FlatPaintUtils focus color cache so a value cached under
     * the old theme is not kept.
     */
    public static void setCurrentTheme(MetalTheme theme) {
        MetalLookAndFeel.setCurrentTheme(theme);
    	UpperEssentialLookAndFeel.theme = theme;
    	FlatPaintUtils.focusColorCache = null;
    }

    /**
     * Static and shared by all instances; each call to setCurrentTheme overwrites it.
     */
    static protected MetalTheme theme;
    
    /**
     * Swing reads these class names when it creates each component's UI delegate, so the delegate
     * classes must be on the classpath. Calling super first keeps Metal's entries for every ID
     * that is not overridden here.
     */
    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        if(vertical) table.put("ButtonUI", "com.evbebex.FlatLookAndFeel.UpperVerticalButtonUI");
        else 		 table.put("ButtonUI", "com.evbebex.FlatLookAndFeel.UpperButtonUI");
        // Only the vertical mode replaces the label delegate; otherwise Metal's LabelUI entry from
        // super stays in place.
        if(vertical) table.put("LabelUI", "com.evbebex.FlatLookAndFeel.UpperVerticalLabelUI");
        table.put("ToggleButtonUI", "com.evbebex.FlatLookAndFeel.UpperToggleButtonUI");
        table.put("TextFieldUI", "com.evbebex.FlatLookAndFeel.UpperTextFieldUI");
        table.put("TextAreaUI", "com.evbebex.FlatLookAndFeel.UpperTextAreaUI");
        table.put("PasswordFieldUI", "com.evbebex.FlatLookAndFeel.UpperPasswordFieldUI");
        table.put("CheckBoxUI","com.evbebex.FlatLookAndFeel.UpperCheckBoxUI");
        table.put("RadioButtonUI","com.evbebex.FlatLookAndFeel.UpperRadioButtonUI");
        table.put("FormattedTextFieldUI","com.evbebex.FlatLookAndFeel.UpperFormattedTextFieldUI"); 
        table.put("SliderUI","com.evbebex.FlatLookAndFeel.UpperSliderUI");
        table.put("SpinnerUI","com.evbebex.FlatLookAndFeel.UpperSpinnerUI");
        table.put("ListUI","com.evbebex.FlatLookAndFeel.UpperListUI");
        table.put("ComboBoxUI","com.evbebex.FlatLookAndFeel.UpperComboBoxUI");
        table.put("ScrollBarUI","com.evbebex.FlatLookAndFeel.UpperScrollBarUI");        
        table.put("ProgressBarUI", "com.evbebex.FlatLookAndFeel.UpperProgressBarUI");
        table.put("ScrollPaneUI", "com.evbebex.FlatLookAndFeel.UpperScrollPaneUI");
        table.put("TabbedPaneUI", "com.evbebex.FlatLookAndFeel.UpperTabbedPaneUI");
        table.put("TableHeaderUI", "com.evbebex.FlatLookAndFeel.UpperTableHeaderUI");
        table.put("TableUI", "com.evbebex.FlatLookAndFeel.UpperTableUI");
        table.put("SplitPaneUI", "com.evbebex.FlatLookAndFeel.UpperSplitPaneUI");
        table.put("InternalFrameUI","com.evbebex.FlatLookAndFeel.UpperInternalFrameUI");
        table.put("ToolTipUI", "com.evbebex.FlatLookAndFeel.UpperToolTipUI");
        table.put("SeparatorUI","com.evbebex.FlatLookAndFeel.UpperSeparatorUI");
        table.put("PopupMenuSeparatorUI","com.evbebex.FlatLookAndFeel.UpperPopupMenuSeparatorUI");
        table.put("MenuItemUI","com.evbebex.FlatLookAndFeel.UpperMenuItemUI");
        table.put("CheckBoxMenuItemUI","com.evbebex.FlatLookAndFeel.UpperCheckBoxMenuItemUI");
        table.put("RadioButtonMenuItemUI","com.evbebex.FlatLookAndFeel.UpperRadioButtonMenuItemUI");
        
        //Dentro de esta id,  va esto tambien por estar al inivel de los componentes:
        table.put("WarevalidIcon",FlatPaintUtils.loadIcon("/Mages/warevalidHoja.png"));
        // These icons are stored in the same defaults table, so they can be looked up by key like
        // any other default.
        table.put("WarevalidPalomaIcon",FlatPaintUtils.loadIcon("/Mages/paloma.png"));
    }
 
    /**
     * Text selection uses the theme's menu selection color, and inactive text is one step darker
     * than the theme's inactive text color.
     */
    protected void initSystemColorDefaults(UIDefaults table) {
        super.initSystemColorDefaults(table);
        table.put("textHighlight", getMenuSelectedBackground());
        table.put(
                "textInactiveText",
                getInactiveSystemTextColor().darker());
    }
    /**
     * Runs after super so that Metal's values exist to be read, blended and then overwritten.
     * Several entries below read keys that earlier lines replace, so the order of the puts
     * matters.
     */
    protected void initComponentDefaults(UIDefaults table) {
    	super.initComponentDefaults(table);
    	/**** Color mezclador ****/
        try{
        	// Both casts expect ColorUIResource. A missing or differently typed value throws, the
        	// stack trace is printed, and every put in this block is skipped, including the
        	// TextField.inactiveBackground blend, so Metal's values stay.
        	ColorUIResource inact=(ColorUIResource)table.get("MenuItem.disabledForeground");
        	ColorUIResource fin=FlatPaintUtils.blendColors((ColorUIResource)table.get("MenuItem.foreground"),inact);
            table.put("MenuItem.disabledForeground", fin);
        	table.put("Label.disabledForeground",fin);
        	table.put("CheckBoxMenuItem.disabledForeground",fin);
        	table.put("Menu.disabledForeground",fin);
        	table.put("RadioButtonMenuItem.disabledForeground",fin);
        	table.put("ComboBox.disabledForeground",fin);
        	table.put("Button.disabledText",fin);
        	table.put("ToggleButton.disabledText",fin);
        	table.put("CheckBox.disabledText",fin);
        	table.put("RadioButton.disabledText",fin);
        	table.put("List.disabledText",fin);
        	//volvamos a mezclar, pero con el color
        	table.put("TextField.inactiveBackground",FlatPaintUtils.blendColors(getWhite(),(Color)table.get("TextField.inactiveBackground")));

        }catch(Exception e){
        	e.printStackTrace();
        }
        /**** Las opciones del menu tienen un borde debajo y arriba de color DBLUE ****/
        table.put("Separator.foreground",UpperTheme.DBLUE);
        
        /**** Los aceleradores se ponen en negrita ****/
        Font aceleradorFuente=((Font)table.get("Menu.font")).deriveFont(Font.BOLD);
        // The accelerator font is derived from Metal's Menu.font, because Menu.font is not
        // replaced until further down.
        table.put("MenuItem.acceleratorFont",aceleradorFuente);
        table.put("RadioButtonMenuItem.acceleratorFont",aceleradorFuente);
        table.put("CheckBoxMenuItem.acceleratorFont",aceleradorFuente);
        //El color del menu se mezcla con el fondo del acelerador
        ColorUIResource fin=FlatPaintUtils.blendColors(
					        	(ColorUIResource)table.get("MenuItem.foreground"),
					        	(ColorUIResource)table.get("MenuItem.acceleratorForeground")
        					);
        // This blend is outside any try, so a missing or mistyped MenuItem color here makes
        // initComponentDefaults throw.
        table.put("MenuItem.acceleratorForeground",fin);
        table.put("RadioButtonMenuItem.acceleratorForeground",fin);
        table.put("CheckBoxMenuItem.acceleratorForeground",fin);
        
        /****Las sombras de los menus y tooltips, a pelo ****/
        table.put("BorderPopupMenu.SombraBajIcon",FlatPaintUtils.loadIcon("/Mages/SombraMenuBajo.png"));
        // Stores the shadow images for the popup menu border sides and corner.
        table.put("BorderPopupMenu.SombraDerIcon",FlatPaintUtils.loadIcon("/Mages/SombraMenuDer.png"));
        table.put("BorderPopupMenu.SombraEsqIcon",FlatPaintUtils.loadIcon("/Mages/SombraMenuEsq.png"));
        table.put("BorderPopupMenu.SombraUpIcon",FlatPaintUtils.loadIcon("/Mages/SombraMenuUp.png"));
        table.put("BorderPopupMenu.SombraIzqIcon",FlatPaintUtils.loadIcon("/Mages/SombraMenuIzq.png"));
        
        /**** Los iconos que yo he hecho sustituyen.
         * Me dicen las imagenes que le cargue y yo las cojoen modo lite.
         * A las llamadas les devolvere lo que controlo ****/
        
        /**** Las imagenes de unos ****/
        table.put("Tree.closedIcon",FlatPaintUtils.loadIcon("/Mages/TreeDirCerrado.png"));
        table.put("Tree.openIcon",FlatPaintUtils.loadIcon("/Mages/TreeDirAbierto.png"));
        table.put("Tree.leafIcon",FlatPaintUtils.loadIcon("/Mages/TreeFicheroIcon.png"));
        table.put("Tree.PelotillaIcon",FlatPaintUtils.loadIcon("/Mages/TreePelotilla.png"));
        /**** Las imagenes de otros ****/
        table.put("FileView.directoryIcon",FlatPaintUtils.loadIcon("/Mages/DialogDirCerrado.png"));
        table.put("FileView.fileIcon",FlatPaintUtils.loadIcon("/Mages/DialogFicheroIcon.png"));
        table.put("FileView.floppyDriveIcon",FlatPaintUtils.loadIcon("/Mages/DialogFloppyIcon.png"));
        table.put("FileView.hardDriveIcon",FlatPaintUtils.loadIcon("/Mages/DialogHDIcon.png"));
        table.put("FileChooser.newFolderIcon",FlatPaintUtils.loadIcon("/Mages/DialogNewDir.png"));
        table.put("FileChooser.homeFolderIcon",FlatPaintUtils.loadIcon("/Mages/DialogHome.png"));
        table.put("FileChooser.upFolderIcon",FlatPaintUtils.loadIcon("/Mages/DialogDirParriba.png"));
        table.put("FileChooser.detailsViewIcon",FlatPaintUtils.loadIcon("/Mages/DialogDetails.png"));
        table.put("FileChooser.listViewIcon",FlatPaintUtils.loadIcon("/Mages/DialogList.png"));
                
        //Y un repaso a los que no lo son por ser dinamicos
        table.put("CheckBoxMenuItem.checkIcon", UpperIconFactory.getCheckBoxMenuItemIcon());
        // Both menu check icons come from UpperIconFactory instead of image files.
        table.put("RadioButtonMenuItem.checkIcon", UpperIconFactory.getRadioButtonMenuItemIcon()); 
        //Ponemos el icono de los combobox
        table.put("ComboBox.buttonDownIcon",FlatPaintUtils.loadIcon("/Mages/ArrowDown.png"));
        
        /**** Usamos los iconos nuevos para sustituir al por defecto de java ****/
        table.put("MenuCheckBox.iconBase",FlatPaintUtils.loadIcon("/Mages/MenuCheckBoxBase.png"));
        table.put("MenuCheckBox.iconTick",FlatPaintUtils.loadIcon("/Mages/MenuCheckBoxTick.png"));
        table.put("MenuRadioButton.iconBase",FlatPaintUtils.loadIcon("/Mages/MenuRadioBase.png"));
        table.put("MenuRadioButton.iconTick",FlatPaintUtils.loadIcon("/Mages/MenuRadioTick.png")); 
        table.put("CheckBox.iconTick",FlatPaintUtils.loadIcon("/Mages/CheckBoxTick.png"));
        
        /**** Las imagenes del borde general ****/
        table.put("BordeGenSup",FlatPaintUtils.loadIcon("/Mages/BordeGenSup.png"));
        table.put("BordeGenSupDer",FlatPaintUtils.loadIcon("/Mages/BordeGenSupDer.png"));
        table.put("BordeGenDer",FlatPaintUtils.loadIcon("/Mages/BordeGenDer.png"));
        table.put("BordeGenInfDer",FlatPaintUtils.loadIcon("/Mages/BordeGenInfDer.png"));
        table.put("BordeGenInf",FlatPaintUtils.loadIcon("/Mages/BordeGenInf.png"));
        table.put("BordeGenInfIzq",FlatPaintUtils.loadIcon("/Mages/BordeGenInfIzq.png"));
        table.put("BordeGenIzq",FlatPaintUtils.loadIcon("/Mages/BordeGenIzq.png"));
        table.put("BordeGenSupIzq",FlatPaintUtils.loadIcon("/Mages/BordeGenSupIzq.png"));

        /**** El solito de los listBox ****/
        table.put("List.border",null);
        
        /**** Los bordes de los JTextField y de ese palo ****/
        table.put("TextField.border",UpperBorders.getRoundBorder());
        table.put("TextArea.border",UpperBorders.getRectBorder());
        table.put("FormattedTextField.border",UpperBorders.getRoundBorder());
        table.put("PasswordField.border",UpperBorders.getRoundBorder());
        /**** Los bordes y el fondo de los tooltips ****/
        table.put("ToolTip.border",UpperBorders.getToolTipBorder());
        
        /**** Los scrollbar de la gracia ****/
        table.put("ScrollPane.border",UpperBorders.getRectBorder());

        // Reads TextField.inactiveBackground after its blend above, when that blend succeeded, so
        // this line must stay below it.
        table.put("ToolTip.background",FlatPaintUtils.blendColors(getFocusColor(),(Color)table.get("TextField.inactiveBackground")));
        // Takes Menu.font before the later line replaces it, so tooltips use Metal's menu font,
        // not the theme's sub-text font.
        table.put("ToolTip.font",table.get("Menu.font"));
        
        /**** Colorcillo para las cabeceras de las tablas, pestanas, botones Az****/
        table.put("Button.background",getControlHighlight());
        table.put("Button.foreground",getAcceleratorForeground());
       
        table.put("ComboBox.background",getControlHighlight());

        /**** Que no se vea el fondo en los ScrollBar ****/
        
        table.put("ScrollBar.foreground",UpperTheme.DBLUE);
        // Copies the list background so the scroll bar track matches lists.
        table.put("ScrollBar.background",table.get("List.background"));        
        // UIDefaults.put with a null value removes the key from the table.
        table.put("ScrollPane.background",null);        
        /**** Ahora sacaremos todo lo referente a las tablas ****/
        table.put("Table.font", getControlTextFont());
        // Removing the key leaves tables without a border default from this table.
        table.put("Table.border",null);
        table.put("Table.gridColor",UpperResource.getColorGris());
        table.put("TableHeader.foreground",getControlHighlight());
        table.put("TableHeader.font",getControlTextFont());
        
        /**** tabbed pane, pociones ****/
        table.put("TabbedPane.foreground",getControlHighlight());
        table.put("TabbedPane.font",getControlTextFont());
        
        table.put("List.font",getControlTextFont());
        table.put("List.foreground",getBlack());
        
        table.put("CheckBox.background",getControl());
        table.put("CheckBox.foreground",getBlack());
        table.put("CheckBox.border",UpperBorders.getCheckBoxBorder());
        table.put("RadioButton.background",getControl());
        table.put("RadioButton.foreground",getBlack());
        table.put("RadioButton.border",UpperBorders.getCheckBoxBorder());
        
        // ToggleButton foreground is set here to the theme's black.
        table.put("ToggleButton.foreground",getBlack());

        table.put("Label.foreground", getSystemTextColor());
        table.put("Label.font", getControlTextFont());
        
        /**** El tumbador de UpperScrollBar ****/
        table.put("ScrollBar.horizontalTumb",FlatPaintUtils.loadIcon("/Mages/HorizontalTum.png"));
        table.put("ScrollBar.verticalTumb",FlatPaintUtils.loadIcon("/Mages/VerticalTum.png"));
        
        /**** Los borders de los botones, Toolbar solamente ****/
        table.put("ToolBar.border",new UpperBorders.UpperToolBarBorder());
        
        /**** Contextos de los menus puff ****/
        table.put("MenuItem.background", getWindowBackground());
        table.put("MenuItem.font", getControlTextFont());
        table.put("Menu.background",getControl());
        table.put("Menu.font",getSubTextFont());
        table.put("Menu.foreground",getControlHighlight());
        // Builds new border objects on each defaults build instead of reusing the shared ones from
        // the static getters.
        table.put("Menu.border",new UpperBorders().getUpperBorder(false,true,false,true));
        table.put("MenuBar.border",new UpperBorders().getUpperBorder());
        table.put("RadioButtonMenuItem.background", getWhite());
        table.put("RadioButtonMenuItem.font", getControlTextFont());
        table.put("RadioButtonMenuItem.foreground",getMenuForeground());
        table.put("CheckBoxMenuItem.background", getWhite());
        table.put("CheckBoxMenuItem.font", getControlTextFont());
        table.put("CheckBoxMenuItem.foreground",getMenuForeground());
                
        
        /**** Los bordes de los JSpinners ****/
        table.put("Spinner.editorBorderPainted", Boolean.FALSE);
        table.put("Spinner.border", UpperBorders.getRoundBorder());
        table.put("Spinner.arrowButtonBorder",BorderFactory.createEmptyBorder());
        
        table.put("Spinner.nextIcon",FlatPaintUtils.loadIcon("/Mages/navigation_next_item.png"));
        table.put("Spinner.previousIcon",FlatPaintUtils.loadIcon("/Mages/navigation_previous_item.png"));
        table.put("Spinner.editorAlignment", SwingConstants.CENTER);
        /**** Los iconillos de los OptionPanes ****/
        table.put("OptionPane.errorIcon",FlatPaintUtils.loadIcon("/Mages/Error.png"));
        table.put("OptionPane.informationIcon",FlatPaintUtils.loadIcon("/Mages/Inform.png"));
        table.put("OptionPane.warningIcon",FlatPaintUtils.loadIcon("/Mages/Warn.png"));
        table.put("OptionPane.questionIcon",FlatPaintUtils.loadIcon("/Mages/Question.png"));
        
        //El JScrollBar Son todos nulos
        table.put("ScrollBar.northButtonIcon",null);
      	// All four arrow icon keys are removed, so any scroll bar arrow button gets no icon from
      	// these defaults.
      	table.put("ScrollBar.southButtonIcon",null);
      	table.put("ScrollBar.eastButtonIcon",null);
      	table.put("ScrollBar.westButtonIcon",null);
        
        /**** Los margenes de los botones con antialias ****/
        table.put("Button.margin",new InsetsUIResource(5,14,5,14));
        // InsetsUIResource takes top, left, bottom, right, giving 5 pixels above and below and 14
        // pixels at each side.
        table.put("ToggleButton.margin",new InsetsUIResource(5,14,5,14));
        /**** InternalFrames parece que tambien********/
        table.put("Desktop.background",table.get("MenuItem.background"));

        // The UpperInternalFrame icon entries below are custom keys, read by name from the
        // defaults.
        table.put("InternalFrame.border",UpperBorders.getInternalFrameBorder());
        /**** Todos los iconos de InternalFrames se cambian ****/
        table.put("InternalFrame.UpperCloseIcon",FlatPaintUtils.loadIcon("/Mages/FrameClose.png"));
        table.put("InternalFrame.UpperCloseIconRoll",FlatPaintUtils.loadIcon("/Mages/FrameCloseRoll.png"));
        table.put("InternalFrame.UpperCloseIconPush",FlatPaintUtils.loadIcon("/Mages/FrameClosePush.png"));
        table.put("InternalFrame.UpperMaxIcon",FlatPaintUtils.loadIcon("/Mages/FrameMaximiza.png"));
        table.put("InternalFrame.UpperMaxIconRoll",FlatPaintUtils.loadIcon("/Mages/FrameMaximizaRoll.png"));
        table.put("InternalFrame.UpperMaxIconPush",FlatPaintUtils.loadIcon("/Mages/FrameMaximizaPush.png"));
        table.put("InternalFrame.UpperMinIcon",FlatPaintUtils.loadIcon("/Mages/FrameMinimiza.png"));
        table.put("InternalFrame.UpperMinIconRoll",FlatPaintUtils.loadIcon("/Mages/FrameMinimizaRoll.png"));
        table.put("InternalFrame.UpperMinIconPush",FlatPaintUtils.loadIcon("/Mages/FrameMinimizaPush.png"));
        
       
        //Los que vienen no son estaticos
        table.put("InternalFrame.closeIcon", UpperIconFactory.getFrameCloseIcon());
        table.put("InternalFrame.minimizeIcon", UpperIconFactory.getFrameAltMaximizeIcon());
        table.put("InternalFrame.maximizeIcon", UpperIconFactory.getFrameMaxIcon());
        table.put("InternalFrame.iconifyIcon", UpperIconFactory.getFrameMinIcon());

        /**** El logo en las internal frames, y su tamano ****/
        table.put("InternalFrame.icon",FlatPaintUtils.loadIcon("/Mages/warevalidHoja.png"));
        // The sizes are stored as boxed Integers, so readers have to fetch them as Integer, not
        // int.
        table.put("UpperInternalFrameIconLit.width",25);
    	table.put("UpperInternalFrameIconLit.height",25);
    	
    	 /**** Las barras de los tuloooos ****/
        table.put("DesktopIcon.font",((Font)table.get("InternalFrame.titleFont")).deriveFont(Font.BOLD));
        
        // The regular desktop icon is 80 by 60 and the big variant 48 by 48.
        table.put("UpperDesktopIcon.width",80);
    	table.put("UpperDesktopIcon.height",60);
    	table.put("UpperDesktopIconBig.width",48);
    	table.put("UpperDesktopIconBig.height",48);
    	 
  	  	// The active title bar shades from the menu selection color to a darker version of it.
  	  	table.put("InternalFrame.activeTitleBackground", getMenuSelectedBackground());
        table.put("InternalFrame.activeTitleGradient", getMenuSelectedBackground().darker());
        
        // The inactive title bar shades from a brighter to a darker version of the menu
        // background.
        table.put("InternalFrame.inactiveTitleBackground", getMenuBackground().brighter());
        table.put("InternalFrame.inactiveTitleGradient", getMenuBackground().darker());        
    }
       
    
}
