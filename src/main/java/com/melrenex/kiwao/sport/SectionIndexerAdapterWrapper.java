package com.melrenex.kiwao.sport;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * A subclass of {@link AdapterWrapper} that will also delegate the
 * {@link SectionIndexer} interface methods to the wrapped {@link StickyListHeadersAdapter}.
 */
class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {
	
	/**
	 * Set by casting the delegate, so the delegate must implement SectionIndexer or construction
	 * throws ClassCastException.
	 */
	SectionIndexer mSectionIndexerDelegate;
	
    SectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
        mSectionIndexerDelegate = (SectionIndexer) delegate;
    }
    
	/**
	 * All three SectionIndexer methods pass straight through, so section positions match the
	 * wrapped adapter's positions.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		return mSectionIndexerDelegate.getPositionForSection(sectionIndex);
	}
	@Override
	public int getSectionForPosition(int position) {		
		return mSectionIndexerDelegate.getSectionForPosition(position);
	}
	@Override
	public Object[] getSections() {
		return mSectionIndexerDelegate.getSections();
	}   
}
