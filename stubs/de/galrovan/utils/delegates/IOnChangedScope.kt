// Stand-in for the de.galrovan.utils delegates module, written from its callers: they only name
// the type, so it declares no members.
package de.galrovan.utils.delegates

interface IOnChangedScope<P, T>
