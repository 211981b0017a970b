/*
 * Shows a device's configuration as a JTree inside a scroll pane, with node data held in an
 * InfoTreeNodeList built on rootNode. The MainFrame constructor builds the Swing tree, renderer
 * and listeners, then loads the data; the Device constructor builds only rootNode and cfgInfoList.
 * Every reload goes through this_ancestorAdded, which has cfgInfoList rebuild the nodes, reloads
 * the model and expands every row. A right-click popup exports the tree to text or XML files and,
 * when allowed, restores settings from an XML file.
 */
package com.lib.xmlobject;

import jalterix.Device;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import newraidmgr.MainFrame;

import tool.UnicodeProperties;

public class InfoTreePanel extends JScrollPane implements SetTextCall{

	/**
	 * Tree view; only the MainFrame constructor creates it, along with treeModel, treeRenderer and
	 * ada.
	 */
	JTree jTree1;
	MainFrame parent;
	Device device;
	/**
	 * Node data under rootNode; the popup's export and restore actions all go through it.
	 */
	public InfoTreeNodeList cfgInfoList;

	DefaultMutableTreeNode rootNode;
	/**
	 * Model taken from jTree1; reload() makes the tree show the nodes rebuilt by cfgInfoList.
	 */
	DefaultTreeModel treeModel;
	InfoTreeRenderer treeRenderer;
	InfoTreePanel_mouseAdapter ada;

	/**
	 * Construct the panel.
	 */
	public InfoTreePanel(MainFrame parent) {
		this.parent = parent;
		// jbInit must run before refresh(), which uses cfgInfoList, treeModel and jTree1; an
		// exception in either is only printed.
		try {
			jbInit();
			refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds only the root node and cfgInfoList from the given settings and property tables;
	 * jTree1 and treeModel are not created here.
	 */
	public InfoTreePanel(Device device, Properties sets, UnicodeProperties property, UnicodeProperties fwDef){
		this.device = device;
		rootNode = new DefaultMutableTreeNode(new CfgInfoObject(device, "", device.getModelName() + " Array (" + device.getAgent().ip +")", "XML_TAG_Controller_Device"));
		cfgInfoList = new InfoTreeNodeList(device, rootNode, sets, property, fwDef);
	}

	/**
	 * Both setText and refresh rebuild through this_ancestorAdded with a null event, which that
	 * method does not read.
	 */
	public void setText(){
		this_ancestorAdded(null);
	}

	// Component initialization
	void jbInit() throws Exception {
		// The description is empty, so CfgInfoObject.toString() yields a space followed by the
		// device text.
		rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getCurrentDevice().toString(), "XML_TAG_Controller_Device"));
		jTree1 = new JTree(rootNode);
		// The cast holds because a JTree built from a TreeNode creates a DefaultTreeModel.
		treeModel = (DefaultTreeModel) jTree1.getModel();
		cfgInfoList = new InfoTreeNodeList(parent, rootNode);

		treeRenderer = new InfoTreeRenderer();
		// Tree and renderer colors come from parent, and the renderer also switches text colors by
		// selection.
		treeRenderer.setBackgroundSelectionColor(parent.selectedBackground);
		treeRenderer.setBackgroundNonSelectionColor(parent.mainBackground);
		jTree1.setCellRenderer(treeRenderer);

		jTree1.setExpandsSelectedPaths(true);
		jTree1.setRootVisible(true);
		jTree1.setRowHeight(16);
		jTree1.addTreeExpansionListener(new InfoTreePanel_jTree1_treeExpansionAdapter(this));
		jTree1.setBackground(parent.mainBackground);
		jTree1.setEnabled(true);
		ada = new InfoTreePanel_mouseAdapter(this);
		jTree1.addMouseListener(ada);
		this.getViewport().setBackground(parent.mainBackground);
		addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));
		this.getViewport().add(jTree1, null);
	}

	public void refresh() {
		this_ancestorAdded(null);
	}

	void evtTable_mousePressed(MouseEvent e) {
		// Opens the popup on the platform's popup trigger or on any right-button press.
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
			// Did user click popup menu trigger?
			maybeShowPopup(e);
	}

	void jTable1_mouseReleased(MouseEvent e) {

	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
			// A new menu is built on each click, so menu labels and the restore permission are
			// read again every time.
			JPopupMenu popup = new JPopupMenu();
			JMenuItem output = new JMenuItem(parent
					.getProperty("InfoPaneMnuCfgToFileTxt"));
			output.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("txt",
							"Text Files");
					fc.setFileFilter(filter);
					int rc = fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						// Adds ".txt" unless the name already ends with it in any letter case, so
						// "report.TXT" is kept as is.
						if (!name.toLowerCase().endsWith(".txt"))
							name += ".txt";
						File f = new File(name);
						try {
							BufferedOutputStream out = new BufferedOutputStream(
									new FileOutputStream(f));
							out.write(cfgInfoList.outputAsByteArray_Text());
							// On a write error the stream is not closed; the IOException is
							// shown to the user in a message.
							out.close();

						} catch (IOException ee) {
							JOptionPane.showMessageDialog(parent, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
			popup.add(output);

			output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
			output.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("XML",
							"XML Files");
					fc.setFileFilter(filter);
					int rc = fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".xml"))
							name += ".xml";
						File f = new File(name);
						try {
							BufferedOutputStream out = new BufferedOutputStream(
									new FileOutputStream(f));
							// Exports with the "rootNode" argument; the next menu item passes
							// "HostLunSetting" to the same method.
							out.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
							out.close();

						} catch (IOException ee) {
							JOptionPane.showMessageDialog(parent, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
			popup.add(output);
			
			output = new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
			output.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("XML",
							"XML Files");
					fc.setFileFilter(filter);
					int rc = fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".xml"))
							name += ".xml";
						File f = new File(name);
						try {
							BufferedOutputStream out = new BufferedOutputStream(
									new FileOutputStream(f));
							out.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
							out.close();

						} catch (IOException ee) {
							JOptionPane.showMessageDialog(parent, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
			
			popup.add(output);						
			
			{
				output = new JMenuItem(parent
						.getProperty("InfoPaneMnuCfgFromFileXML"));
				output.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						JFileChooser fc = new JFileChooser(".");
						OutputFileFilter filter = new OutputFileFilter("XML",
								"XML Files");
						fc.setFileFilter(filter);
						// Uses an open dialog; the chosen file goes to readXmlAndSetting whatever
						// its extension, and any exception from it is shown in an error dialog.
						int rc = fc.showOpenDialog(parent);
						if (rc == JFileChooser.APPROVE_OPTION) {

							String name = fc.getSelectedFile().toString();
							try {
								cfgInfoList.readXmlAndSetting(name);
							} catch (Exception ee) {
								JOptionPane.showMessageDialog(parent, ee.toString(), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				});

				// The restore item is added only when the supportXmlRestore setting is exactly
				// "true" and UserLevel is not 2.
				if (parent.getSets("supportXmlRestore").equals("true") && parent.UserLevel != 2)
					popup.add(output);
			}

			// Shown at the click point within the clicked component.
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	class InfoTreeRenderer extends DefaultTreeCellRenderer {

		public InfoTreeRenderer() {
		}

		/**
		 * Lets the default renderer set up the label, then replaces its text color with the
		 * parent's selected or normal foreground.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (sel) {
				setForeground(parent.selectedForeground);
			} else {
				setForeground(parent.mainForeground);
			}
			return this;
		}
	}

	/**
	 * Expands the selected path again after any collapse, so a collapsed branch that holds the
	 * selection reopens.
	 */
	void jTree1_treeCollapsed(TreeExpansionEvent e) {
		jTree1.expandPath(jTree1.getSelectionPath());
	}

	void this_ancestorAdded(AncestorEvent e) {
		{
			// Order matters: initTreeData rebuilds the nodes, reload() tells the tree the
			// structure changed, and only then can rows be expanded.
			cfgInfoList.initTreeData();
			treeModel.reload();
			// getRowCount() is read again on each pass and grows as rows expand, so nested
			// branches are expanded too. A root with two children each holding three leaves ends
			// at nine rows.
			for (int i = 0; i < jTree1.getRowCount(); i++) {
				jTree1.expandRow(i);
			}
			this.getViewport().repaint();
		}
	}
}
