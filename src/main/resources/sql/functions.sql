-- Database functions that the native SQL of the BOs calls. Run after the database exists:
--   psql -h localhost -U postgres -d odonto -f src/main/resources/sql/functions.sql
-- Function bodies name tables that Hibernate creates at the first start, so they are not checked now.
SET check_function_bodies = off;

-- Removes the accents of Portuguese text; case is kept.
CREATE OR REPLACE FUNCTION unaccent_string(text) RETURNS text AS $$
	SELECT translate($1,
		'áàâãäéèêëíìîïóòôõöúùûüçñÁÀÂÃÄÉÈÊËÍÌÎÏÓÒÔÕÖÚÙÛÜÇÑ',
		'aaaaaeeeeiiiiooooouuuucnAAAAAEEEEIIIIOOOOOUUUUCN');
$$ LANGUAGE sql IMMUTABLE;
