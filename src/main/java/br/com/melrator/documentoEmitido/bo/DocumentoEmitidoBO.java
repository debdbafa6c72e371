/*
 * Queries issued-document records (DocumentoEmitido) for listings, newest first except in
 * listByEmitidoRecibo. Each method adds a clause for a filter only when that filter is given, then
 * binds parameters under the same null checks, so the clause checks and the binding checks must
 * change together. Every failure is printed, logged and returned as null, not as an empty list.
 */
package br.com.melrator.documentoEmitido.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.DocumentoEmitido;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class DocumentoEmitidoBO extends BO<DocumentoEmitido> {

	private static final long serialVersionUID = -1676129318156771823L;
	private Logger log = Logger.getLogger(DocumentoEmitidoBO.class);

	public DocumentoEmitidoBO() {
		 super("Odonto");
		 setClazz(DocumentoEmitido.class);
	}

	@SuppressWarnings("unchecked")
	public List<DocumentoEmitido> listByEmpresa(long idEmpresa) {
		 try {
			 StringBuilder sb = new StringBuilder();
			 // Native SQL: the company comes from the template's id_empresa, so records without a
			 // template are never returned.
			 sb.append("SELECT * FROM DOCUMENTO_EMITIDO DE, DOCUMENTO D ");
			 sb.append("WHERE DE.DOCUMENTO_MODELO_ID = D.ID ");
			 sb.append("AND D.id_empresa = ?1 ");
			 sb.append("ORDER BY DE.DATA_EMISSAO desc");
			 Query q = getDao().createNativeQuery(sb.toString(), DocumentoEmitido.class);
			 q.setParameter(1, idEmpresa);
			 return (List<DocumentoEmitido>) q.getResultList();
		 } catch (Exception e) {
			 e.printStackTrace();
			 log.error(e);
			 return null;
		 }
	 }

	 @SuppressWarnings("unchecked")
	 public List<DocumentoEmitido> listByEmitidoPara(Paciente emitidoPara) {
		 try {
			 StringBuilder sb = new StringBuilder();
			 sb.append("SELECT DE FROM DocumentoEmitido as DE, Documento as D ");
			 // The join keeps only records that have a template; a null patient skips the patient
			 // clause and lists records for every patient.
			 sb.append("WHERE DE.documentoModelo.id = D.id ");
			 if(emitidoPara != null)
				 sb.append("AND DE.emitidoPara = :emitidoPara ");
			 
			 sb.append("ORDER BY DE.dataEmissao desc");
			 Query q = getDao().createQuery(sb.toString());
			 
			if(emitidoPara != null)
				 q.setParameter("emitidoPara", emitidoPara);
				 
			 return (List<DocumentoEmitido>) q.getResultList();
		 } catch (Exception e) {
			 e.printStackTrace();
			 log.error(e);
			 return null;
		 }
	 }
	 
	 
	 @SuppressWarnings("unchecked")
	 public List<DocumentoEmitido> listByFiltros(Date dataInicio, Date dataFim, Profissional emitidoPor, Paciente emitidoPara, Dominio tipoDocumento, long idEmpresa) {
		 try {
			 StringBuilder sb = new StringBuilder();
			 // The left joins still end in a WHERE on the issuing professional's company, so
			 // records with no emitidoPor are dropped.
			 sb.append("SELECT DE FROM DocumentoEmitido as DE LEFT JOIN DE.tipoDoc as D2 ");
			 sb.append("LEFT JOIN Dominio as dom ON dom.id = D2.id ");
			 sb.append("LEFT JOIN DE.emitidoPor as pr2 ");
			 sb.append("LEFT JOIN Profissional as pr ON pr.id = pr2.id ");
			 sb.append("WHERE pr.idEmpresa = :idEmpresa ");
			 
			 // Both dates give an inclusive between; only a start gives >=, and only an end gives
			 // <=.
			 if(dataInicio != null || dataFim != null) {
				 if(dataInicio != null && dataFim != null) {
					 sb.append("AND (DE.dataEmissao between :dataInicio and :dataFim) ");
				 } else if (dataInicio != null) {
					 sb.append("AND (DE.dataEmissao >= :dataInicio) ");
				 } else {
					 sb.append("AND (DE.dataEmissao <= :dataFim) ");
				 }
			 }
			 
			 if(emitidoPor != null)
				 sb.append("AND DE.emitidoPor.id = :emitidoPor ");
			 
			 if(emitidoPara != null)
				 sb.append("AND DE.emitidoPara.id = :emitidoPara ");
			 
			 if(tipoDocumento != null) {
				 sb.append("AND dom.id = :tipoDocumento ");
			 }
			 
			 sb.append("ORDER BY DE.dataEmissao desc");
			 
			 Query q = getDao().createQuery(sb.toString());
			 q.setParameter("idEmpresa", idEmpresa);
			 
			 // A parameter is bound only when its clause was added above; binding a name that is
			 // not in the query throws.
			 if(dataInicio != null)
				 q.setParameter("dataInicio", dataInicio);
			 if(dataFim != null)
				 q.setParameter("dataFim", dataFim);
			if(emitidoPor != null)
				 q.setParameter("emitidoPor", emitidoPor.getId());
			 
			if(emitidoPara != null)
				 q.setParameter("emitidoPara", emitidoPara.getId());
			 
			if(tipoDocumento != null) {
				 q.setParameter("tipoDocumento", tipoDocumento.getId());
			}
				 
			 return (List<DocumentoEmitido>) q.getResultList();
		 } catch (Exception e) {
			 e.printStackTrace();
			 log.error(e);
			 return null;
		 }
	 }

	 
	 @SuppressWarnings("unchecked")
	public List<DocumentoEmitido> listByEmitidoRecibo() {
		  try {
				 StringBuilder sb = new StringBuilder();
				 // Filters on one fixed tipoDoc id, requires a template and applies no company or
				 // date restriction.
				 sb.append("SELECT de FROM DocumentoEmitido de where de.tipoDoc.id = 238 and de.documentoModelo is not null");
				 
				 Query q = getDao().createQuery(sb.toString());

				 return (List<DocumentoEmitido>) q.getResultList();
			 } catch (Exception e) {
				 e.printStackTrace();
				 log.error(e);
				 return null;
			 }
		
		}
	
}
