/*
 * Swing panel holding a close button and a wrapping row of filter boxes, one per CIFilterSubpanel.
 * A table maps each subpanel to the box panel that shows it, and getFilter ANDs the subpanels'
 * filters into one TableFilter. Adding or removing a box recomputes the preferred size and lays
 * the panel out again, and removal also tells the CheckIn singleton to reset its filter. The panel
 * relies on that singleton existing.
 */
package org.talsalor.checkin;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.dalvibex.filter.AndFilter;
import org.dalvibex.filter.TableFilter;
import org.dalvibex.filter.TrueFilter;
import org.dalvibex.swing.BoxPanel;
import org.dalvibex.swing.ButtonBorder;
import org.dalvibex.swing.FlowWrapLayout;
import org.dalvibex.swing.Utils;

public class CIFilterPanel extends JPanel
{
    /**
     * Keys are CIFilterSubpanel objects, hashed by serial number, and values are the box panels
     * added to this panel. The close button is not stored here, so counts cover filter boxes only.
     */
    Hashtable hash = new Hashtable();
    FlowWrapLayout fwl;
    JButton closeButton;
    
    public CIFilterPanel()
    {
        setLayout( fwl = new FlowWrapLayout(FlowLayout.LEFT) );

        closeButton = new JButton( null, Utils.loadImageIcon( "checkin/delete.png" ) );
        closeButton.addActionListener( new ActionListener()
                                       {
                                           public void actionPerformed( ActionEvent e )
                                           { setVisible( false ); }
                                       } );        
        closeButton.setToolTipText( "Hide Filter Panel" );
        closeButton.setVerticalAlignment( SwingConstants.CENTER );
        closeButton.setHorizontalAlignment( SwingConstants.CENTER );
        closeButton.setOpaque(false);
        add( closeButton );
        
        // A new panel starts with one CHALLENGE filter box.
        addFilterSubpanel( StandardField.CHALLENGE );        
    }
    
    public void addDefaultFilter()
    {
        addFilterSubpanel( StandardField.CHALLENGE );        
    }

  public int getFilterCount()
  {
    return hash.keySet().size();
  }

    public void repaintSubpanel( CIFilterSubpanel sub )
    {
        // Does nothing when the subpanel is not yet registered, as happens when the subpanel's own
        // constructor calls this before addFilterSubpanel stores it.
        JPanel subPanel = (JPanel) hash.get( sub );
        if( subPanel != null )
        {
            subPanel.invalidate();
            subPanel.validate();
            subPanel.repaint();
        }
    }
    
    public void removeSubpanel( CIFilterSubpanel sub )
    {
        JPanel subPanel = (JPanel) hash.get( sub );
        CheckIn ci = CheckIn.getInstance();

        if( subPanel != null )
        {
            remove( subPanel );            
        }
        hash.remove( sub );
        validatePanel();
        ci.fireResetFilter();
        // When the last box goes, the filter display is turned off; otherwise the remaining boxes
        // are laid out again.
        if (hash.keySet().size() == 0)
          ci.setFilterDisplay(false);
        else
          relayout();
    }
     
    /**
     * Width limit for the wrap layout. Until a positive value is set through
     * resetPreferredSize(int), the preferred size is left alone.
     */
    int maxWidth = -1;
    
    public void resetPreferredSize()
    {
        if( maxWidth > 0 )            
            setPreferredSize( fwl.preferredLayoutSize(this, maxWidth) );        
    }
    
    public void resetPreferredSize( int maxWidth )
    {
        this.maxWidth = maxWidth;
        resetPreferredSize();
    }
    
    public void relayout()
    {                
        invalidate();
        // The parent and the CheckIn window are validated too, because a change in this panel's
        // preferred size changes the space it takes in them.
        if( getParent() != null )        
            getParent().validate();        
        CheckIn.getInstance().validate();
        repaint();
    }
    
    public void removeAllFilters()
    {
        Iterator iter = hash.keySet().iterator();
        while( iter.hasNext() )
        {
            CIFilterSubpanel sub = (CIFilterSubpanel) iter.next();
            JPanel subPanel = (JPanel) hash.get( sub );           
            remove( subPanel );
        }
        
        // Clearing after the loop avoids changing the key set while it is being iterated. Unlike
        // removeSubpanel, this does not turn the filter display off.
        hash.clear();
        validatePanel();            
        CheckIn.getInstance().fireResetFilter();
    }

    public void validatePanel()
    {        
        resetPreferredSize();        
        relayout();
    }

    public Set getAllFields()
    {
        Set set = new HashSet();
        Iterator iter = hash.keySet().iterator();
        while( iter.hasNext() )
        {
            CIFilterSubpanel sub = (CIFilterSubpanel) iter.next();
            set.add( sub.getField() );
        }        
        return set;
    }
    
    public void addFilterSubpanel( StandardField field )
    {
        CIFilterSubpanel subpanel = new CIFilterSubpanel(this, field);
        JPanel flowPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        AbstractButton ckBox = subpanel.getCloseButton();
        flowPanel.add( subpanel.getValues() );
        flowPanel.setBorder( new ButtonBorder( ckBox, flowPanel, BorderFactory.createEtchedBorder() ) );
        JPanel p = BoxPanel.createHorizontalBox();
        p.add( flowPanel );
        add( p );
        // The subpanel is registered only after its constructor has already asked for validation
        // and a filter reset, so this validatePanel call lays out the box that now exists.
        hash.put( subpanel, p );
        validatePanel();
    }    
    
     public boolean canAddFilter()
     {
        // True only when every box has a field, and also when there are no boxes.
        Iterator iter = hash.keySet().iterator();
        while( iter.hasNext() )
        {
            CIFilterSubpanel f = (CIFilterSubpanel) iter.next();
            if( !f.isFiltered() )
                return false;
        }        
        return true;
     }
     
     public boolean hasAnyFilter()
     {
        return hash.keySet().size() > 0;
     }

     public boolean hasAnyRealFilter()
     {
        Iterator iter = hash.keySet().iterator();
        while( iter.hasNext() )
        {
            CIFilterSubpanel f = (CIFilterSubpanel) iter.next();
            if( f.isFiltered() )
                return (true);
        }                
        return false;
     }
     
    public TableFilter getFilter()
    {
       // Boxes whose filter is null are skipped, and the rest are combined with AND in the table's
       // iteration order. With no contributing box the result is TrueFilter, so every row passes.
       AndFilter filter = null;
       Iterator iter = hash.keySet().iterator();
       while( iter.hasNext() )
       {
           CIFilterSubpanel fPanel = (CIFilterSubpanel) iter.next();
           
           TableFilter f = fPanel.getFilter();
           if( f != null )
           {
               if( filter == null )
               {
                   filter = new AndFilter( f );
               }
               else
               {
                   filter.addFilter( f );
               }
           }
       }
       
       if( filter == null )
           return TrueFilter.getInstance();
       else
           return filter;
    }
}
