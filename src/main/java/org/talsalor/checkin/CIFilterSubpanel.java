/*
 * One filter box in the filter panel: a check box with a close icon that removes the box, and a
 * row of check boxes with one per distinct database value of the field, all ticked at first.
 * Ticking or unticking a value asks CheckIn to reset its filter, and getFilter turns the ticked
 * values into an OR of exact-match data filters. A static counter gives each instance a serial
 * number used for hashing and for its text form.
 */
package org.talsalor.checkin;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.dalvibex.filter.FalseFilter;
import org.dalvibex.filter.OrFilter;
import org.dalvibex.filter.TableFilter;
import org.dalvibex.swing.CloseIcon;

public class CIFilterSubpanel 
{
   JPanel values;
   JButton remove;
  
   StandardField filterField;
   String[] filterValues;
   JCheckBox[] filterChecks;
  
   /**
    * Shared counter: each constructor takes the current value and increments it, so serial numbers
    * are distinct for the life of the class.
    */
   private static int globalSerialNumber = 0;
   int serialNumber;
   CIFilterPanel parent;      
   AbstractButton closeButton;
   
   
   public AbstractButton getCloseButton() 
   {
      return closeButton;
   }

   
   public JPanel getValues()
   {
      return values;
   }
   
   public StandardField getField()
   {
      return filterField;
   }
   
   public CIFilterSubpanel(final CIFilterPanel parent, StandardField field)
   {      
      serialNumber = globalSerialNumber++;
      
      this.parent = parent;      

      this.filterField = field;
      
      // A check box serves as the close control. The same close icon is set for the normal and
      // selected states so clicking does not change its look, and its listener removes this box
      // from the parent.
      closeButton = new JCheckBox( field.getTitle( ) );
      int size = CloseIcon.radiusForComponent( closeButton );     
      Icon remove = new CloseIcon( Color.white, Color.red, size );
      Icon pressed = new CloseIcon( Color.white, Color.red.darker( ), size );
      closeButton.setIcon( remove );     
      closeButton.setPressedIcon( pressed );
      closeButton.setSelectedIcon( remove );
      closeButton.setBorder( null );      
      
      closeButton.addActionListener( new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            parent.removeSubpanel( CIFilterSubpanel.this );
         }
      });
      
      values = new JPanel( new GridLayout(1, 0) );            
      CheckIn ci = CheckIn.getInstance();
      Database dbase = ci.getDatabase();
      values.removeAll();
      this.filterField = field;      
      filterValues = null;
      if( field != null && dbase != null )
      {
         filterValues = dbase.getUniqueValues( field );         
         // Values are sorted so the check boxes appear in order, and each check box index matches
         // its value index, which getFilter relies on.
         Arrays.sort( filterValues );
         filterChecks = new JCheckBox[ filterValues.length ];
         for( int i = 0; i < filterValues.length; i++ )
         {
            values.add( filterChecks[i] = new JCheckBox(filterValues[i]) );
            filterChecks[i].setSelected( true );
            filterChecks[i].addActionListener( fieldValueFilterListener );            
         }
      }
      values.validate();
      // Asks the parent to lay out again and CheckIn to reset its filter. The parent has not yet
      // stored this box at this point.
      parent.validatePanel();      
      ci.fireResetFilter();
      parent.repaintSubpanel( this );
   }
   
   /**
    * Field initializers such as this list and the listener below run before the constructor body,
    * so fieldValueFilterListener is already set when the constructor attaches it.
    */
   Vector listeners = new Vector();
   
   public void addActionListener( ActionListener listener )
   {
      listeners.add( listener );
   }
      
   public void removeActionListener( ActionListener listener )
   {
      listeners.remove( listener );
   }
   
   public void fireAction( Object source, String command )
   {
      // Each listener gets the same event, with id 0 and the given command, in the order the
      // listeners were added.
      ActionEvent e = new ActionEvent( source, 0, command );
      
      Iterator iter = listeners.iterator();
      while( iter.hasNext( ) )
      {
         ActionListener listener = (ActionListener) iter.next();
         listener.actionPerformed( e );                  
      }
   }
   
   ActionListener fieldValueFilterListener = new ActionListener( )
   {
      public void actionPerformed( ActionEvent e )
      {
         CheckIn.getInstance().fireResetFilter();
         parent.repaintSubpanel( CIFilterSubpanel.this );
      }
   };
        
   public TableFilter getFilter()
   {
      // Without a field or a database there are no values, and null is returned so the panel
      // leaves this box out. If values exist but none is ticked, FalseFilter is returned and no
      // row passes. For ticked "A" and "B" the result is A OR B, simplified.
      if( filterField != null && filterValues != null )
      {
         OrFilter filter = null;
         
         for( int i = 0; i < filterValues.length; i++ )
         {
            if( filterChecks[i].isSelected( ) )
            {
               CIDataFilter f = new CIDataFilter( filterField, filterValues[i] );
               if( filter == null )
               {
                   filter = new OrFilter( f );
               }
               else
               {
                   filter.addFilter( f );
               }
            }
 
         }
         
         if( filter != null )
            return filter.simplify();
         else            
            return FalseFilter.getInstance();
      }      
      else
      {
          return null;
      }
   }
   
   public String toString() 
   {
      return "CIFilterSubpanel[" + serialNumber + "]";
   }
   
   public int hashCode() 
   {
      // equals is not overridden, so map lookups still match only the same object; the serial
      // number only spreads the hash.
      return serialNumber;
   }
   
   public boolean isFiltered()
   {
       return (filterField != null);
   }
}
