/*
 * Builds the bar above the check-in tables: a filter panel in the centre and a search box on the
 * right, whose settings are combined into one table filter and passed to CheckIn.applyFilter. The
 * search box and filter panel only exist once reset has run; most methods other than the focus
 * methods and calcFilterWidth use them without a null check. The search half and the panel half of
 * the filter are cached separately in lastSearchFilter and lastPanelFilter. setFilter replaces
 * whichever half it is given and always reapplies the AND of both. Resize events size the filter
 * panel to fill the space left of the search box.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.dalvibex.filter.AndFilter;
import org.dalvibex.filter.TableFilter;
import org.dalvibex.filter.TrueFilter;
import org.dalvibex.swing.SearchBox;
import org.dalvibex.swing.Utils;
import org.dalvibex.swing.event.SearchEvent;
import org.dalvibex.swing.event.SearchListener;

/**
 * CIPanel:<br>
 * This class is simply the tabbed pane
 * and the search box together.
 */

public class CIPanel extends JPanel
        implements SearchListener {
    /**
     * Null until reset; requestFocus, requestDefaultFocus and calcFilterWidth check for null, and
     * the other methods assume reset has run.
     */
    SearchBox sbox;
    /**
     * Tabs sit along the bottom; repack revalidates this pane and each tab page.
     */
    JTabbedPane tPane = new JTabbedPane(JTabbedPane.BOTTOM);
    Database dbase;
    CIFilterPanel filterPanel;

    /**
     * Holds the last argument given to setEnabled, so enabling again only re-adds the search box
     * and filter panel after a call that removed them. It starts true because reset adds both.
     */
    Boolean searchLastEnabled = true;

    /**
     * Creates the panel for the given database.
     */

    public CIPanel(Database db) {
        super(new BorderLayout(0, 0));
        this.dbase = db;
        this.addComponentListener(resizeListener);
        this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }

    public void requestFocus() {
        if (sbox != null) {
            sbox.requestFocus(true);
        }
    }

    /**
     * Returns false before reset, when there is no search box to take focus.
     */
    public boolean requestDefaultFocus() {
        if (sbox != null) {
            return sbox.requestDefaultFocus();
        }
        return false;
    }

    /**
     * Leaves dbase null until reset supplies a database.
     */
    public CIPanel() {
        this(null);
    }

    public JTabbedPane getTabbedPane() {
        return tPane;
    }

    /**
     * These fields are shadowed by locals in calcFilterWidth, so they keep their initial -1.
     */
    private int sboxWidth = -1, filterWidth = -1;

    /**
     * The filter panel gets this panel's width minus the search box's preferred width and a
     * 10-pixel gap. For example, a 600-pixel panel with a 180-pixel search box gives 410. When the
     * result is zero or negative the filter panel keeps its size. Otherwise the main CheckIn
     * window is revalidated as well.
     */
    public void calcFilterWidth(Dimension size) {
        if (null == sbox) {
            return;
        }
        int sboxWidth = sbox.getPreferredSize().width;
        int filterWidth = size.width - sboxWidth - 10;
        if (filterWidth > 0) {
            filterPanel.resetPreferredSize(filterWidth);
            filterPanel.invalidate();
            validate();
            CheckIn.getInstance().validate();
        }
    }

    /**
     * Any hiding of the filter panel goes through setFilterDisplay(false), which clears its
     * filters and resets the panel filter. currentlyRunning stops a nested componentHidden from
     * starting that work again while it is still running.
     */
    ComponentAdapter filterListener = new ComponentAdapter() {
        public boolean currentlyRunning = false;

        public void componentHidden(ComponentEvent e) {
            if (!currentlyRunning) {
                currentlyRunning = true;
                setFilterDisplay(false);
                currentlyRunning = false;
            }
        }
    };

    /**
     * Registered on this panel in the constructor, before reset creates the search box; a
     * resize before reset reaches calcFilterWidth, which does nothing while sbox is null.
     */
    ComponentAdapter resizeListener = new ComponentAdapter() {
        // getSize is this panel's size, even when the event comes from the search box, which reset
        // also registers this listener on.
        public void componentResized(ComponentEvent e) {
            calcFilterWidth(getSize());
        }
    };

    /**
     * removeAll discards any earlier search box and filter panel, so calling reset again throws
     * away existing filter subpanels. Every searchable field becomes a search modifier, and all of
     * them start selected.
     */
    public void reset(Database db) {
        removeAll();
        this.dbase = db;
        // create the search box
        sbox = new SearchBox(20);
        sbox.addSearchListener(this);
        StandardField[] modifiers = StandardField.getSearchableFields();
        String[] names = StandardField.arrayToString(modifiers);
        filterPanel = new CIFilterPanel();
        filterPanel.addComponentListener(filterListener);
        add(filterPanel, BorderLayout.CENTER);
        sbox.setModifierNames(names);
        sbox.setSelectedModifiers(names);
        sbox.addComponentListener(resizeListener);
        add(sbox, BorderLayout.EAST);
        // Uses the preferred size because no layout has happened yet; if that leaves no positive
        // width, nothing changes until a resize event.
        calcFilterWidth(getPreferredSize());
        revalidate();
    }

    /**
     * One listener shared by every table passed to registerSearchAction: it empties the search
     * box, then gives it focus.
     */
    ActionListener focusAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            sbox.clearSearch();
            sbox.requestFocus();
        }
    };

    /**
     * Registers the given keystroke on the table to clear and
     * focus the search box.
     */
    public void registerSearchAction(JTable table, KeyStroke key) {
        // Removes any action already bound to this keystroke on the table. With
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT the key works while focus is anywhere inside the
        // table.
        table.unregisterKeyboardAction(key);
        table.registerKeyboardAction(focusAction, key,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Only removes or re-adds the search box and filter panel; super.setEnabled is not called
     * here.
     */
    public void setEnabled(boolean isEnabled) {
        if (!isEnabled) {
            remove(sbox);
            remove(filterPanel);
        } else if (!searchLastEnabled) {
            add(sbox, BorderLayout.EAST);
            add(filterPanel, BorderLayout.CENTER);
        }
        searchLastEnabled = isEnabled;
        revalidate();  // *** This invalidates _this panel_ AND it's children.
        repaint();
    }

    /**
     * SearchListener method to see if the search text has changed and,
     * if so, get the TableFilter representing the selected columns
     */

    public void searchTextChanged(SearchEvent e) {
        // createSearchFilter returns null when the encoded text is unchanged or a view switch was
        // requested, and setFilter then keeps the cached search filter.
        TableFilter filter = createSearchFilter();
        setFilter(null, filter);

        // relayout validates the parent, so this panel must already be inside a container.
        relayout();
    }

    /**
     * SearchListener method that rebuilds the search filter
     * when the modifiers change.
     */

    public void searchModifiersChanged(SearchEvent e) {
        TableFilter filter = createSearchFilter();
        // Builds a new filter only if the search box's encoded filter text differs from the last
        // one seen.
        setFilter(null, filter);
    }

    /**
     * Build the search filter from the search box. The texts "{" and "}"
     * switch to the team and instant challenge views instead.
     */

    private String lastSearchText = "";
    /**
     * Both halves start as TrueFilter, so until something is set the combined filter lets every
     * row through.
     */
    private TableFilter lastSearchFilter = TrueFilter.getInstance(),
            lastPanelFilter = TrueFilter.getInstance();

    /**
     * Text of exactly "{" shows the team challenge view and "}" shows the instant challenge view.
     * Both return null and leave lastSearchText unchanged. For any other text, lastSearchText is
     * updated and a fresh filter is built only when the encoded text differs from the last.
     */
    private TableFilter createSearchFilter() {
        String text = sbox.getEncodedFilter();
        String sText = sbox.getSearchText();
        boolean switchTC = sText.equals("{");
        if (switchTC | sText.equals("}")) {
            if (switchTC) {
                CheckIn.instance.viewTC();
            } else {
                CheckIn.instance.viewIC();
            }
            return null;
        }
        if (!text.equals(lastSearchText)) {
            lastSearchText = text;
            return SearchFilter.createComplexSearchFilter(sbox);
        } else {
            return null;
        }
    }

    /**
     * set new AndFilter to use.
     */

    private void setFilter(TableFilter panelFilter, TableFilter searchFilter) {
        if (panelFilter != null) {
            lastPanelFilter = panelFilter;
        }
        if (searchFilter != null) {
            lastSearchFilter = searchFilter;
        }
        // Combines panel filter AND search filter and applies the simplified result, even when
        // neither half changed.
        AndFilter aFilter = new AndFilter(lastPanelFilter);
        aFilter.addFilter(lastSearchFilter);
        CheckIn.getInstance().applyFilter(aFilter.simplify());
    }

    /**
     * Revalidates from the inside out (search box, tabbed pane, each tab page, then this panel)
     * and needs reset to have created the search box.
     */
    public void repack() {
        sbox.invalidate();
        sbox.validate();
        tPane.invalidate();
        tPane.validate();
        for (int i = 0; i < tPane.getTabCount(); i++) {
            Component comp = tPane.getComponentAt(i);
            comp.invalidate();
            comp.validate();
        }
        invalidate();
        validate();
        repaint();
    }

    /**
     * Before reset there is no filter panel, so a filter that lets every row through stands in.
     */
    private final TableFilter getFilterPanelFilter() {
        if (filterPanel == null)
            return TrueFilter.getInstance();
        return filterPanel.getFilter();
    }

    public void applyFilterPanel() {
        // Null for the search half keeps the cached search filter.
        setFilter(getFilterPanelFilter(), null);
    }

    public void relayout() {
        invalidate();
        getParent().validate();
        repaint();
    }

    /**
     * Offers the filterable fields the filter panel does not yet use, in the order
     * getFilterableFields gives them. With none left it returns quietly. With one left it adds it
     * without asking. With more, a dialog is shown with the first field preselected, and
     * cancelling adds nothing.
     */
    private void doAddFilter() {
        StandardField field = null;
        Set allFields = new LinkedHashSet(StandardField.getFilterableFields());
        allFields.removeAll(filterPanel.getAllFields());
        int size = allFields.size();
        if (size == 0) {
            return;
        } else if (size == 1) {
            field = (StandardField) new ArrayList(allFields).get(0);
        } else {
            StandardField[] fields = (StandardField[]) allFields.toArray(new StandardField[size]);
            field = (StandardField) JOptionPane.showInputDialog(null, "Select field to filter:",
                    "Field Filter",
                    JOptionPane.PLAIN_MESSAGE,
                    null, fields, fields[0]);
            if (field == null) {
                return;
            }
        }
        filterPanel.addFilterSubpanel(field);
        relayout();
        CheckIn.getInstance().repack();
    }

    /**
     * Does nothing while the filter panel is hidden, and shows a warning instead when canAddFilter
     * says an existing filter is unused.
     */
    public void addFilter() {
        boolean filtersVisible = filterPanel.isVisible();
        if (!filtersVisible) {
            return;
        } // gracefully ignore if filters not showing
        if (!filterPanel.canAddFilter()) {
            Utils.showWarningMessage("There is an unused filter already.\n\n"
                    + "Use it before adding another one.");
            return;
        }
        doAddFilter();
    }

    /**
     * Uses the same set difference as doAddFilter: true when at least one filterable field is not
     * yet in the filter panel.
     */
    public boolean anyFiltersLeft() {
        Set allFields = new LinkedHashSet(StandardField.getFilterableFields());
        allFields.removeAll(filterPanel.getAllFields());
        return allFields.size() > 0;
    }

    /**
     * Showing adds a default filter when the panel is empty. Hiding removes every filter and
     * resets only the panel half to TrueFilter; the search half stays.
     */
    public void setFilterDisplay(boolean visible) {
        filterPanel.setVisible(visible);
        if (visible) {
            if (filterPanel.getFilterCount() == 0) {
                filterPanel.addDefaultFilter();
            }
        } else {
            filterPanel.removeAllFilters();
            setFilter(TrueFilter.getInstance(), null);
        }
        repack();
    }

    public boolean isFilterVisible() {
        return filterPanel.isVisible();
    }
}
